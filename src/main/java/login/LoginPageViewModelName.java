/*
 * Supplies the login page view model's fully qualified class name as a fixed string.
 */
package login;

public final class LoginPageViewModelName {
    public static String getViewModelClassName() {
        return "com.lanretix.android.raltenia.feature.login.presentation.LoginPageViewModel";
    }
}
