/*
 * Returns a constant, fully qualified class name of a view model.
 */
package app.viewmodel;

public final class HomeTabViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.viewmodel.HomeTabViewModel";
    }
}
