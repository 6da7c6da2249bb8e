package com.lanretix.android.raltenia.feature.search.data.source.local;

import com.lanretix.android.raltenia.feature.search.data.model.DataCache;

import tk.a_2;

/**
 * Each get() call wraps whatever DataCache the provider returns at that moment in a new data
 * source.
 */
public final class SearchLocalDataSourceImpl_Factory implements a_2 {
  private a_2<DataCache> dataCacheProvider;

  @Override
  public SearchLocalDataSourceImpl get() {
    return newInstance(dataCacheProvider.get());
  }

  public static SearchLocalDataSourceImpl newInstance(DataCache dataCache) {
    return new SearchLocalDataSourceImpl(dataCache);
  }
}
