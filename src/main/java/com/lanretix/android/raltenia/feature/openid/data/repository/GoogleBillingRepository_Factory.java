/*
 * Dagger factory for GoogleBillingRepository that combines the Google Billing API service with the
 * general API service. Each get() resolves both providers and builds the repository through
 * newInstance().
 */
package com.lanretix.android.raltenia.feature.openid.data.repository;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GoogleBillingRepository_Factory implements Factory<GoogleBillingRepository> {
    private Provider<GoogleBillingApiService> googleBillingApiServiceProvider;

    private Provider<ApiService> apiServiceProvider;

    public GoogleBillingRepository_Factory(Provider<GoogleBillingApiService> googleBillingApiServiceProvider, Provider<ApiService> apiServiceProvider) {
        this.googleBillingApiServiceProvider = googleBillingApiServiceProvider;
        this.apiServiceProvider = apiServiceProvider;
    }


    @Override
    public GoogleBillingRepository get() {
        // The billing service is the first constructor argument and the general API service the
        // second, the reverse of MyPageRemoteDataSourceImpl_Factory.
        return newInstance(googleBillingApiServiceProvider.get(), apiServiceProvider.get());
    }

    public static GoogleBillingRepository newInstance(GoogleBillingApiService googleBillingApiService, ApiService apiService) {
        return new GoogleBillingRepository(googleBillingApiService, apiService);
    }
}
