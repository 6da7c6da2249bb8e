package com.lanretix.android.raltenia.feature.mypage.data.repository;

import coroutines.CoroutineDispatcher;

import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;

import inject.KeyProvider;

import app.cooperation.DownloadManager;

/**
 * Builds a MyPageRepositoryImpl, and each get() returns a new instance.
 */
public final class MyPageRepositoryImpl_Factory implements KeyProvider<MyPageRepositoryImpl> {
    private KeyProvider<MyPageRemoteDataSource> myPageRemoteDataSourceProvider;

    private KeyProvider<DownloadManager> downloadControllerProvider;

    private KeyProvider<CoroutineDispatcher> defaultDispatcherProvider;


    @Override
    public MyPageRepositoryImpl get() {
        // Providers are read in constructor order: the remote source, then the download manager,
        // then the default dispatcher.
        return newInstance(myPageRemoteDataSourceProvider.get(), downloadControllerProvider.get(), defaultDispatcherProvider.get());
    }

    public static MyPageRepositoryImpl newInstance(MyPageRemoteDataSource myPageRemoteDataSource, DownloadManager downloadController, CoroutineDispatcher defaultDispatcher) {
        return new MyPageRepositoryImpl(myPageRemoteDataSource, downloadController, defaultDispatcher);
    }
}
