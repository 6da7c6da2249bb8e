/*
 * Returns the search video view model's fully qualified class name as a constant.
 */
package app.search;

public final class SearchVideoViewModelClassName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.search.presentation.video.SearchVideoViewModel";
    }
}
