package app.di;

import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import di.b_2;
import tk.a_2;

public final class GoogleBillingApiServiceProvider implements a_2 {
  /**
   * Returns BillingModule's GoogleBillingApiService, passed through b_2.c before it is returned.
   */
  public static GoogleBillingApiService provide() {
    GoogleBillingApiService it = BillingModule.INSTANCE.provideGoogleBillingApiService();
    return b_2.c(it);
  }
}
