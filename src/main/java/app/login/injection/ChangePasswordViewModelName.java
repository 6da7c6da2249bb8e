/*
 * Holds the change-password view model's fully qualified class name as a string literal.
 */
package app.login.injection;

public final class ChangePasswordViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdChangePasswordViewModel";
    }
}
