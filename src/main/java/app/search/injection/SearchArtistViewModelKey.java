/*
 * Returns the search-artist view model class name after Dagger's non-null check for provided
 * values.
 */
package app.search.injection;

import dagger.internal.Preconditions;

public final class SearchArtistViewModelKey {

    public static String get() {
        return Preconditions.checkNotNullFromProvides(SearchArtistViewModelName.getClassName());
    }
}
