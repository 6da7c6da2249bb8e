package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class SettingsViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from SettingsViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(SettingsViewModelName.getClassName());
    }
}
