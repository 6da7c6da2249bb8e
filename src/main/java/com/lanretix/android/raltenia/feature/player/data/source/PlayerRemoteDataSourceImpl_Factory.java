package com.lanretix.android.raltenia.feature.player.data.source;

import com.lanretix.android.raltenia.core.retrofit.ApiService;

import inject.KeyProvider;

/**
 * Builds a PlayerRemoteDataSourceImpl from the API service provider.
 */
public final class PlayerRemoteDataSourceImpl_Factory implements KeyProvider<PlayerRemoteDataSourceImpl> {
    private KeyProvider<ApiService> apiServiceProvider;


    @Override
    public PlayerRemoteDataSourceImpl get() {
        // Each call returns a new instance.
        return newInstance(apiServiceProvider.get());
    }

    public static PlayerRemoteDataSourceImpl newInstance(ApiService apiService) {
        return new PlayerRemoteDataSourceImpl(apiService);
    }
}
