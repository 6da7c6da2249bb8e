package app.player.di;

import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource;

import app.prefs.SettingsPrefs;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class PlayerLocalDataSourceProvider implements KeyProvider {
    /**
     * Delegates to PlayerDataModule.instance on every call; nothing here caches the result.
     */
    public static PlayerLocalDataSource provide(SettingsPrefs settingsPrefs) {
        return ProviderChecks.nonNullProvided(PlayerDataModule.instance.createLocalDataSource(settingsPrefs));
    }
}
