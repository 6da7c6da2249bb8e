package app.search;

import videodetail.Preconditions;
import inject.KeyProvider;

public final class SearchVideoViewModelClassNameProvider implements KeyProvider {
    /**
     * Exposes that class name through Preconditions.nonNullProvided like the other providers.
     */
    public static String provideClassName() {
        return Preconditions.nonNullProvided(SearchVideoViewModelClassName.getClassName());
    }
}
