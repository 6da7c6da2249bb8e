package com.lanretix.android.raltenia.feature.mypage.data.source.remote;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;

import inject.KeyProvider;

/**
 * Builds a MyPageRemoteDataSourceImpl from the API and Google Billing service providers.
 */
public final class MyPageRemoteDataSourceImpl_Factory implements KeyProvider<MyPageRemoteDataSourceImpl> {
    private KeyProvider<ApiService> apiServiceProvider;

    private KeyProvider<GoogleBillingApiService> googleBillingApiServiceProvider;


    @Override
    public MyPageRemoteDataSourceImpl get() {
        // Asks both providers on every call, so each get() returns a new instance.
        return newInstance(apiServiceProvider.get(), googleBillingApiServiceProvider.get());
    }

    public static MyPageRemoteDataSourceImpl newInstance(ApiService apiService, GoogleBillingApiService googleBillingApiService) {
        return new MyPageRemoteDataSourceImpl(apiService, googleBillingApiService);
    }
}
