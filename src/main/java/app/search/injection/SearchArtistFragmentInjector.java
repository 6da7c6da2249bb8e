/*
 * Declares one method that takes a search-artist fragment; HiltInjectableSearchFragment casts its
 * component to this to inject itself.
 */
package app.search.injection;

import com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistFragment;

public interface SearchArtistFragmentInjector {

    void injectSearchArtistFragment(SearchArtistFragment searchArtistFragment);

}
