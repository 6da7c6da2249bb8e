/*
 * Returns the reset-code view model class name after Dagger's non-null check for provided values.
 */
package app.login.injection;

import dagger.internal.Preconditions;

public final class ResetCodeViewModelKey {

    public static String get() {
        return Preconditions.checkNotNullFromProvides(ResetCodeViewModelName.getClassName());
    }
}
