/*
 * Returns the change-password view model class name after Dagger's non-null check for provided
 * values.
 */
package app.login.injection;

import dagger.internal.Preconditions;

public final class ChangePasswordViewModelKey {

    public static String get() {
        return Preconditions.checkNotNullFromProvides(ChangePasswordViewModelName.getClassName());
    }
}
