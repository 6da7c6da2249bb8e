package com.lanretix.android.raltenia.feature.search.data.source.remote;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.SocketApiService;

import tk.a_2;

public final class SearchRemoteDataSourceImpl_Factory implements a_2 {
  private a_2<ApiService> apiServiceProvider;

  private a_2<SocketApiService> socketApiServiceProvider;

  @Override
  public SearchRemoteDataSourceImpl get() {
    // The providers themselves are passed, not their values, so the data source decides when, or
    // whether, each service is obtained.
    return newInstance(apiServiceProvider, socketApiServiceProvider);
  }

  public static SearchRemoteDataSourceImpl newInstance(a_2<ApiService> apiService,
      a_2<SocketApiService> socketApiService) {
    return new SearchRemoteDataSourceImpl(apiService, socketApiService);
  }
}
