package app.player.di;

import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource;

import app.prefs.SettingsPrefs;
import dagger.internal.Preconditions;

public final class PlayerLocalDataSourceProvider {
    /**
     * Delegates to PlayerDataModule.INSTANCE on every call; nothing here caches the result.
     */
    public static PlayerLocalDataSource provide(SettingsPrefs settingsPrefs) {
        return Preconditions.checkNotNullFromProvides(PlayerDataModule.INSTANCE.createLocalDataSource(settingsPrefs));
    }
}
