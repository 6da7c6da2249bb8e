package app.search;

import dagger.internal.Preconditions;

public final class SearchVideoViewModelClassNameProvider {
    /**
     * Exposes that class name through Preconditions.checkNotNullFromProvides like the other providers.
     */
    public static String provideClassName() {
        return Preconditions.checkNotNullFromProvides(SearchVideoViewModelClassName.getClassName());
    }
}
