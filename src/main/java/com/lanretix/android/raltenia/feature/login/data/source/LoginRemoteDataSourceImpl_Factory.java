/*
 * Dagger factory that builds a LoginRemoteDataSourceImpl from two injected services, the login API
 * and the Amplify API. The graph creates it through create() with the two providers and then calls
 * get() whenever a data source is needed. get() resolves both providers and hands the results to
 * newInstance(), which calls the constructor.
 */
package com.lanretix.android.raltenia.feature.login.data.source;

import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginRemoteDataSourceImpl_Factory implements Factory<LoginRemoteDataSourceImpl> {
    private Provider<LoginApiService> apiServiceProvider;

    private Provider<AmplifyApiService> amplifyApiServiceProvider;

    public LoginRemoteDataSourceImpl_Factory(Provider<LoginApiService> apiServiceProvider, Provider<AmplifyApiService> amplifyApiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.amplifyApiServiceProvider = amplifyApiServiceProvider;
    }

    public static LoginRemoteDataSourceImpl_Factory create(Provider<LoginApiService> apiServiceProvider, Provider<AmplifyApiService> amplifyApiServiceProvider) {
        return new LoginRemoteDataSourceImpl_Factory(apiServiceProvider, amplifyApiServiceProvider);
    }


    @Override
    public LoginRemoteDataSourceImpl get() {
        // A new data source is built on every call, and the providers are asked in constructor
        // order, login API first.
        return newInstance(apiServiceProvider.get(), amplifyApiServiceProvider.get());
    }

    public static LoginRemoteDataSourceImpl newInstance(LoginApiService apiService, AmplifyApiService amplifyApiService) {
        return new LoginRemoteDataSourceImpl(apiService, amplifyApiService);
    }
}
