/*
 * Holds the email-verification view model's fully qualified class name as a string literal.
 */
package app.login.injection;

public final class EmailVerificationViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationViewModel";
    }
}
