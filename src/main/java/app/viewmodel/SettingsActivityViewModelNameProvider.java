package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class SettingsActivityViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from SettingsActivityViewModelName, so it changes only when that
     * string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(SettingsActivityViewModelName.getClassName());
    }
}
