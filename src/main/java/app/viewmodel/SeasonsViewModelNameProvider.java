package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class SeasonsViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from SeasonsViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(SeasonsViewModelName.getClassName());
    }
}
