package com.lanretix.android.raltenia.core.retrofit;

import android.content.Context;

import tk.a_2;

public final class ApiInfo_Factory implements a_2 {
  private a_2<Context> contextProvider;

  @Override
  public ApiInfo get() {
    // A new ApiInfo is built on every get(); nothing is cached.
    return newInstance(contextProvider.get());
  }

  public static ApiInfo newInstance(Context context) {
    return new ApiInfo(context);
  }
}
