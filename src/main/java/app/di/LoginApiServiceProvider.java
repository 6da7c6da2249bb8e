package app.di;

import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import di.b_2;
import tk.a_2;

public final class LoginApiServiceProvider implements a_2 {
  /**
   * Builds the LoginApiService for the given ApiInfo via ApiServiceModule, passed through b_2.c.
   */
  public static LoginApiService provide(ApiInfo apiInfo) {
    LoginApiService it = ApiServiceModule.INSTANCE.provideLoginApiService(apiInfo);
    return b_2.c(it);
  }
}
