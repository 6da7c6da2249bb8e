/*
 * Returns the forget-password view model class name after Dagger's non-null check for provided
 * values.
 */
package app.login.injection;

import dagger.internal.Preconditions;

public final class ForgetPasswordViewModelKey {

    public static String get() {
        return Preconditions.checkNotNullFromProvides(ForgetPasswordViewModelName.getClassName());
    }
}
