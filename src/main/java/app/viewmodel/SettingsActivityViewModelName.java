/*
 * Returns a constant, fully qualified class name of a view model.
 */
package app.viewmodel;

public final class SettingsActivityViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.viewmodel.SettingsActivityViewModel";
    }
}
