package app.di;

import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;
import dagger.internal.Preconditions;

public final class AmplifyApiServiceProvider {
  /**
   * Returns ApiServiceModule's AmplifyApiService, which takes no arguments, through checkNotNullFromProvides.
   */
  public static AmplifyApiService provide() {
    AmplifyApiService it = ApiServiceModule.INSTANCE.provideAmplifyApiService();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
