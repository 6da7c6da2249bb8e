package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class UnlimitedLiveViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from UnlimitedLiveViewModelName, so it changes only when that string
     * does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(UnlimitedLiveViewModelName.getClassName());
    }
}
