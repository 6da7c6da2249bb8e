/*
 * Dagger factory for MyPageRemoteDataSourceImpl, which needs the general API service and the
 * Google Billing API service. get() resolves both stored providers and passes them to
 * newInstance(), which calls the constructor.
 */
package com.lanretix.android.raltenia.feature.mypage.data.source.remote;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MyPageRemoteDataSourceImpl_Factory implements Factory<MyPageRemoteDataSourceImpl> {
    private Provider<ApiService> apiServiceProvider;

    private Provider<GoogleBillingApiService> googleBillingApiServiceProvider;

    public MyPageRemoteDataSourceImpl_Factory(Provider<ApiService> apiServiceProvider, Provider<GoogleBillingApiService> googleBillingApiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.googleBillingApiServiceProvider = googleBillingApiServiceProvider;
    }


    @Override
    public MyPageRemoteDataSourceImpl get() {
        // Each call constructs a new data source. The general API service comes first, matching
        // the constructor's parameter order.
        return newInstance(apiServiceProvider.get(), googleBillingApiServiceProvider.get());
    }

    public static MyPageRemoteDataSourceImpl newInstance(ApiService apiService, GoogleBillingApiService googleBillingApiService) {
        return new MyPageRemoteDataSourceImpl(apiService, googleBillingApiService);
    }
}
