/*
 * Holds the search-artist view model's fully qualified class name as a string literal.
 */
package app.search.injection;

public final class SearchArtistViewModelName {
    public static String getClassName() {
        return "com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistViewModel";
    }
}
