/*
 * Supplies the search result view model's fully qualified class name as a fixed string.
 */
package search3;

public final class SearchResultViewModelName {
    public static String getViewModelClassName() {
        return "com.lanretix.android.raltenia.feature.search.presentation.SearchResultViewModel";
    }
}
