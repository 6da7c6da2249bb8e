package app.di;

import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.ApiService;
import dagger.internal.Preconditions;

public final class ApiServiceProvider {
  /**
   * Builds the ApiService for the given ApiInfo via ApiServiceModule, through checkNotNullFromProvides.
   */
  public static ApiService provide(ApiInfo apiInfo) {
    ApiService it = ApiServiceModule.INSTANCE.provideApiService(apiInfo);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
