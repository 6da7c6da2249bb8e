/*
 * Dagger factory for the remote search data source. Unlike the other factories, get passes the
 * providers themselves rather than resolved services. The data source then decides when, or
 * whether, to obtain the API and socket services.
 */
package com.lanretix.android.raltenia.feature.search.data.source.remote;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.SocketApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchRemoteDataSourceImpl_Factory implements Factory {
  private Provider<ApiService> apiServiceProvider;

  private Provider<SocketApiService> socketApiServiceProvider;

  public SearchRemoteDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider, Provider<SocketApiService> socketApiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.socketApiServiceProvider = socketApiServiceProvider;
  }

  @Override
  public SearchRemoteDataSourceImpl get() {
    // Neither provider's get is called here; resolving is left to the data source.
    return newInstance(apiServiceProvider, socketApiServiceProvider);
  }

  public static SearchRemoteDataSourceImpl newInstance(Provider<ApiService> apiService,
      Provider<SocketApiService> socketApiService) {
    return new SearchRemoteDataSourceImpl(apiService, socketApiService);
  }
}
