package app.player.di;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource;
import dagger.internal.Preconditions;

public final class PlayerRemoteDataSourceProvider {
    /**
     * Delegates to PlayerDataModule.INSTANCE on every call and passes the result through
     * Preconditions.checkNotNullFromProvides.
     */
    public static PlayerRemoteDataSource provide(ApiService apiService) {
        return Preconditions.checkNotNullFromProvides(PlayerDataModule.INSTANCE.createRemoteDataSource(apiService));
    }
}
