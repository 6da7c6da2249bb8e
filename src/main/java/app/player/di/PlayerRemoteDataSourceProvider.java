package app.player.di;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class PlayerRemoteDataSourceProvider implements KeyProvider {
    /**
     * Delegates to PlayerDataModule.instance on every call and passes the result through
     * ProviderChecks.nonNullProvided.
     */
    public static PlayerRemoteDataSource provide(ApiService apiService) {
        return ProviderChecks.nonNullProvided(PlayerDataModule.instance.createRemoteDataSource(apiService));
    }
}
