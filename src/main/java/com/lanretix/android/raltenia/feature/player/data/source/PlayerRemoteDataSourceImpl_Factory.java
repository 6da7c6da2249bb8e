/*
 * Dagger factory that builds a PlayerRemoteDataSourceImpl around the general API service. get()
 * resolves the one stored provider and hands it to newInstance().
 */
package com.lanretix.android.raltenia.feature.player.data.source;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlayerRemoteDataSourceImpl_Factory implements Factory<PlayerRemoteDataSourceImpl> {
    private Provider<ApiService> apiServiceProvider;

    public PlayerRemoteDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }


    @Override
    public PlayerRemoteDataSourceImpl get() {
        // A new data source is created on each call.
        return newInstance(apiServiceProvider.get());
    }

    public static PlayerRemoteDataSourceImpl newInstance(ApiService apiService) {
        return new PlayerRemoteDataSourceImpl(apiService);
    }
}
