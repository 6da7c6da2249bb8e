/*
 * Injects a SearchVideoFragment; HiltFragment casts its generated component to this type.
 */
package app.search;

import com.lanretix.android.raltenia.feature.search.presentation.video.SearchVideoFragment;

public interface SearchVideoInjector {
    void inject(SearchVideoFragment searchVideoFragment);
}
