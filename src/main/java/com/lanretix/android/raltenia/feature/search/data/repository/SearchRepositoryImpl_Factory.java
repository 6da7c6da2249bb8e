/*
 * Dagger factory that builds the search repository from three providers: the remote source, the
 * local source and a coroutine dispatcher. get resolves each provider on every call and passes the
 * results to newInstance. Each get therefore yields a new repository, though the parts inside it
 * may be shared if a provider returns the same instance.
 */
package com.lanretix.android.raltenia.feature.search.data.repository;


import kotlinx.coroutines.CoroutineDispatcher;
import com.lanretix.android.raltenia.feature.search.data.source.local.SearchLocalDataSource;
import com.lanretix.android.raltenia.feature.search.data.source.remote.SearchRemoteDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchRepositoryImpl_Factory implements Factory {
  private Provider<SearchRemoteDataSource> searchRemoteDataSourceProvider;

  private Provider<SearchLocalDataSource> searchLocalDataSourceProvider;

  private Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public SearchRepositoryImpl_Factory(Provider<SearchRemoteDataSource> searchRemoteDataSourceProvider, Provider<SearchLocalDataSource> searchLocalDataSourceProvider, Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.searchRemoteDataSourceProvider = searchRemoteDataSourceProvider;
    this.searchLocalDataSourceProvider = searchLocalDataSourceProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public SearchRepositoryImpl get() {
    // Providers are resolved in constructor-argument order: remote, local, then dispatcher.
    return newInstance(searchRemoteDataSourceProvider.get(), searchLocalDataSourceProvider.get(), defaultDispatcherProvider.get());
  }

  /**
   * Static so a repository can be built directly from ready instances without any providers.
   */
  public static SearchRepositoryImpl newInstance(SearchRemoteDataSource searchRemoteDataSource,
      SearchLocalDataSource searchLocalDataSource, CoroutineDispatcher defaultDispatcher) {
    return new SearchRepositoryImpl(searchRemoteDataSource, searchLocalDataSource, defaultDispatcher);
  }
}
