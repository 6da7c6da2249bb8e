package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class HomeTabViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from HomeTabViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(HomeTabViewModelName.getClassName());
    }
}
