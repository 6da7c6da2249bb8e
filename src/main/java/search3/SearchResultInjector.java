/*
 * Injection entry point the generated component implements for SearchResultFragment members.
 */
package search3;

import com.lanretix.android.raltenia.feature.search.presentation.SearchResultFragment;

public interface SearchResultInjector {
    void injectSearchResult(SearchResultFragment fragment);
}
