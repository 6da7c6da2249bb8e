package com.lanretix.android.raltenia.feature.openid.data.repository;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;

import inject.KeyProvider;

/**
 * Builds a GoogleBillingRepository, and each get() returns a new instance.
 */
public final class GoogleBillingRepository_Factory implements KeyProvider<GoogleBillingRepository> {
    private KeyProvider<GoogleBillingApiService> googleBillingApiServiceProvider;

    private KeyProvider<ApiService> apiServiceProvider;


    @Override
    public GoogleBillingRepository get() {
        // The billing service comes first, then the API service, matching the constructor.
        return newInstance(googleBillingApiServiceProvider.get(), apiServiceProvider.get());
    }

    public static GoogleBillingRepository newInstance(GoogleBillingApiService googleBillingApiService, ApiService apiService) {
        return new GoogleBillingRepository(googleBillingApiService, apiService);
    }
}
