package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class LiveDetailViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from LiveDetailViewModelName, so it changes only when that string
     * does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(LiveDetailViewModelName.getClassName());
    }
}
