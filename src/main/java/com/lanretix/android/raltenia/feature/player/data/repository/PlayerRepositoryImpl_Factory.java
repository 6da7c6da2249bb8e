package com.lanretix.android.raltenia.feature.player.data.repository;

import coroutines.CoroutineDispatcher;

import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource;
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource;

import inject.KeyProvider;

/**
 * Builds a PlayerRepositoryImpl, asking every provider again on each get().
 */
public final class PlayerRepositoryImpl_Factory implements KeyProvider<PlayerRepositoryImpl> {
    private KeyProvider<PlayerRemoteDataSource> playerRemoteDataSourceProvider;

    private KeyProvider<PlayerLocalDataSource> playerLocalDataSourceProvider;

    private KeyProvider<CoroutineDispatcher> defaultDispatcherProvider;


    @Override
    public PlayerRepositoryImpl get() {
        // Argument order must match the constructor: remote source, then local source, then the
        // default dispatcher.
        return newInstance(playerRemoteDataSourceProvider.get(), playerLocalDataSourceProvider.get(), defaultDispatcherProvider.get());
    }

    public static PlayerRepositoryImpl newInstance(PlayerRemoteDataSource playerRemoteDataSource, PlayerLocalDataSource playerLocalDataSource, CoroutineDispatcher defaultDispatcher) {
        return new PlayerRepositoryImpl(playerRemoteDataSource, playerLocalDataSource, defaultDispatcher);
    }
}
