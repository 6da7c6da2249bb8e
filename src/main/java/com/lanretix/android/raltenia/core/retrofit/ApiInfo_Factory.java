/*
 * Dagger factory for ApiInfo: get() reads a Context from the injected provider on each call and
 * passes it to newInstance, which creates a new ApiInfo every time.
 */
package com.lanretix.android.raltenia.core.retrofit;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiInfo_Factory implements Factory {
  private Provider<Context> contextProvider;

  public ApiInfo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiInfo get() {
    return newInstance(contextProvider.get());
  }

  public static ApiInfo newInstance(Context context) {
    return new ApiInfo(context);
  }
}
