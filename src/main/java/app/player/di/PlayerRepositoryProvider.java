package app.player.di;

import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource;

import player.api.PlayerSettingsApi;
import dagger.internal.Preconditions;

public final class PlayerRepositoryProvider {
    /**
     * Builds the PlayerSettingsApi from both data sources via PlayerDataModule.INSTANCE; nothing
     * here caches the result.
     */
    public static PlayerSettingsApi provide(PlayerRemoteDataSource remoteDataSource, PlayerLocalDataSource localDataSource) {
        return Preconditions.checkNotNullFromProvides(PlayerDataModule.INSTANCE.createRepository(remoteDataSource, localDataSource));
    }
}
