package app.di;

import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import dagger.internal.Preconditions;

public final class LoginApiServiceProvider {
  /**
   * Builds the LoginApiService for the given ApiInfo via ApiServiceModule, passed through checkNotNullFromProvides.
   */
  public static LoginApiService provide(ApiInfo apiInfo) {
    LoginApiService it = ApiServiceModule.INSTANCE.provideLoginApiService(apiInfo);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
