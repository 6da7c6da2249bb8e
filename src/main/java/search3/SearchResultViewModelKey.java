/*
 * Returns the search result view model's class name as a key, failing if it is null.
 */
package search3;

import dagger.internal.Preconditions;

public final class SearchResultViewModelKey {
    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(SearchResultViewModelName.getViewModelClassName());
    }
}
