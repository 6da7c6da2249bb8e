package com.lanretix.android.raltenia.feature.login.data.source;

import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;

import inject.KeyProvider;

/**
 * Builds a LoginRemoteDataSourceImpl from the login API and Amplify service providers.
 */
public final class LoginRemoteDataSourceImpl_Factory implements KeyProvider<LoginRemoteDataSourceImpl> {
    private KeyProvider<LoginApiService> apiServiceProvider;

    private KeyProvider<AmplifyApiService> amplifyApiServiceProvider;


    @Override
    public LoginRemoteDataSourceImpl get() {
        // Each call asks both providers again and returns a new instance; nothing is cached here.
        return newInstance(apiServiceProvider.get(), amplifyApiServiceProvider.get());
    }

    public static LoginRemoteDataSourceImpl newInstance(LoginApiService apiService, AmplifyApiService amplifyApiService) {
        return new LoginRemoteDataSourceImpl(apiService, amplifyApiService);
    }
}
