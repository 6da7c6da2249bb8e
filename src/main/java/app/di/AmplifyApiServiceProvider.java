package app.di;

import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;
import di.b_2;
import tk.a_2;

public final class AmplifyApiServiceProvider implements a_2 {
  /**
   * Returns ApiServiceModule's AmplifyApiService, which takes no arguments, through b_2.c.
   */
  public static AmplifyApiService provide() {
    AmplifyApiService it = ApiServiceModule.INSTANCE.provideAmplifyApiService();
    return b_2.c(it);
  }
}
