package app.di;

import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.ApiService;
import di.b_2;
import tk.a_2;

public final class ApiServiceProvider implements a_2 {
  /**
   * Builds the ApiService for the given ApiInfo via ApiServiceModule, through b_2.c.
   */
  public static ApiService provide(ApiInfo apiInfo) {
    ApiService it = ApiServiceModule.INSTANCE.provideApiService(apiInfo);
    return b_2.c(it);
  }
}
