/*
 * Holds the login view model's fully qualified class name as a string literal.
 */
package app.login.injection;

public final class LoginViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdLoginViewModel";
    }
}
