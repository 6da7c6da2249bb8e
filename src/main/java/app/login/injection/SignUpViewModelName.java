/*
 * Holds the sign-up view model's fully qualified class name as a string literal.
 */
package app.login.injection;

public final class SignUpViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdSignUpViewModel";
    }
}
