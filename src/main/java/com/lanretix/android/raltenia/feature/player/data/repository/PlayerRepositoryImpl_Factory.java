/*
 * Dagger factory for PlayerRepositoryImpl, which combines a remote and a local player data source
 * with a coroutine dispatcher. The three providers are kept from construction. get() resolves them
 * and passes the results through newInstance() into the repository constructor.
 */
package com.lanretix.android.raltenia.feature.player.data.repository;


import kotlinx.coroutines.CoroutineDispatcher;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlayerRepositoryImpl_Factory implements Factory<PlayerRepositoryImpl> {
    private Provider<PlayerRemoteDataSource> playerRemoteDataSourceProvider;

    private Provider<PlayerLocalDataSource> playerLocalDataSourceProvider;

    /**
     * Supplies the dispatcher that the repository receives as its defaultDispatcher argument.
     */
    private Provider<CoroutineDispatcher> defaultDispatcherProvider;

    public PlayerRepositoryImpl_Factory(Provider<PlayerRemoteDataSource> playerRemoteDataSourceProvider, Provider<PlayerLocalDataSource> playerLocalDataSourceProvider, Provider<CoroutineDispatcher> defaultDispatcherProvider) {
        this.playerRemoteDataSourceProvider = playerRemoteDataSourceProvider;
        this.playerLocalDataSourceProvider = playerLocalDataSourceProvider;
        this.defaultDispatcherProvider = defaultDispatcherProvider;
    }


    @Override
    public PlayerRepositoryImpl get() {
        // Providers are resolved in constructor order, remote source first, so every call yields a
        // new repository.
        return newInstance(playerRemoteDataSourceProvider.get(), playerLocalDataSourceProvider.get(), defaultDispatcherProvider.get());
    }

    public static PlayerRepositoryImpl newInstance(PlayerRemoteDataSource playerRemoteDataSource, PlayerLocalDataSource playerLocalDataSource, CoroutineDispatcher defaultDispatcher) {
        return new PlayerRepositoryImpl(playerRemoteDataSource, playerLocalDataSource, defaultDispatcher);
    }
}
