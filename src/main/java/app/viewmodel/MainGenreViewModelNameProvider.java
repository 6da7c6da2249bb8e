package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class MainGenreViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from MainGenreViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(MainGenreViewModelName.getClassName());
    }
}
