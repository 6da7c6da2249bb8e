/*
 * Dagger factory for MyPageRepositoryImpl that wires in the remote data source, the download
 * manager and a coroutine dispatcher. The providers are stored at construction. Each get()
 * resolves all three and passes them through newInstance() to the repository constructor.
 */
package com.lanretix.android.raltenia.feature.mypage.data.repository;


import kotlinx.coroutines.CoroutineDispatcher;
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;

import app.cooperation.DownloadManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MyPageRepositoryImpl_Factory implements Factory<MyPageRepositoryImpl> {
    private Provider<MyPageRemoteDataSource> myPageRemoteDataSourceProvider;

    /**
     * Supplies the DownloadManager, which the constructor receives as its downloadController
     * parameter.
     */
    private Provider<DownloadManager> downloadControllerProvider;

    private Provider<CoroutineDispatcher> defaultDispatcherProvider;

    public MyPageRepositoryImpl_Factory(Provider<MyPageRemoteDataSource> myPageRemoteDataSourceProvider, Provider<DownloadManager> downloadControllerProvider, Provider<CoroutineDispatcher> defaultDispatcherProvider) {
        this.myPageRemoteDataSourceProvider = myPageRemoteDataSourceProvider;
        this.downloadControllerProvider = downloadControllerProvider;
        this.defaultDispatcherProvider = defaultDispatcherProvider;
    }

    @Override
    public MyPageRepositoryImpl get() {
        // Providers are resolved in constructor order on every call, so each get() builds a fresh
        // repository.
        return newInstance(myPageRemoteDataSourceProvider.get(), downloadControllerProvider.get(), defaultDispatcherProvider.get());
    }

    public static MyPageRepositoryImpl newInstance(MyPageRemoteDataSource myPageRemoteDataSource, DownloadManager downloadController, CoroutineDispatcher defaultDispatcher) {
        return new MyPageRepositoryImpl(myPageRemoteDataSource, downloadController, defaultDispatcher);
    }
}
