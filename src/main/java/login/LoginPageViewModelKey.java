/*
 * Returns the login view model's class name as a key, failing if it is null.
 */
package login;

import dagger.internal.Preconditions;

public final class LoginPageViewModelKey {
    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(LoginPageViewModelName.getViewModelClassName());
    }
}
