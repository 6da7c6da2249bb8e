/*
 * Dagger factory that builds a PlayerLocalDataSourceImpl around the app's SettingsPrefs. get()
 * resolves the single provider and passes the result to newInstance().
 */
package com.lanretix.android.raltenia.feature.player.data.source;

import app.prefs.SettingsPrefs;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlayerLocalDataSourceImpl_Factory implements Factory<PlayerLocalDataSourceImpl> {

    private Provider<SettingsPrefs> settingPreferenceProvider;

    public PlayerLocalDataSourceImpl_Factory(Provider<SettingsPrefs> settingPreferenceProvider) {
        this.settingPreferenceProvider = settingPreferenceProvider;
    }


    @Override
    public PlayerLocalDataSourceImpl get() {
        // Each call constructs a new data source around whatever settings object the provider
        // returns.
        return newInstance(settingPreferenceProvider.get());
    }

    public static PlayerLocalDataSourceImpl newInstance(SettingsPrefs settingPreference) {
        return new PlayerLocalDataSourceImpl(settingPreference);
    }
}
