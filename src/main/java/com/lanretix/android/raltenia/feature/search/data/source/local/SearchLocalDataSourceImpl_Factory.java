/*
 * Dagger factory that creates a new local search data source on each get, backed by the DataCache
 * from its provider.
 */
package com.lanretix.android.raltenia.feature.search.data.source.local;

import com.lanretix.android.raltenia.feature.search.data.model.DataCache;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchLocalDataSourceImpl_Factory implements Factory {
  private Provider<DataCache> dataCacheProvider;

  public SearchLocalDataSourceImpl_Factory(Provider<DataCache> dataCacheProvider) {
    this.dataCacheProvider = dataCacheProvider;
  }

  @Override
  public SearchLocalDataSourceImpl get() {
    return newInstance(dataCacheProvider.get());
  }

  /**
   * Builds the source from an already resolved cache, bypassing the provider.
   */
  public static SearchLocalDataSourceImpl newInstance(DataCache dataCache) {
    return new SearchLocalDataSourceImpl(dataCache);
  }
}
