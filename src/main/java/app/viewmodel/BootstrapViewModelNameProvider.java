package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class BootstrapViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from BootstrapViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(BootstrapViewModelName.getClassName());
    }
}
