package app.di;

import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import dagger.internal.Preconditions;

public final class GoogleBillingApiServiceProvider {
  /**
   * Returns BillingModule's GoogleBillingApiService, passed through checkNotNullFromProvides before it is returned.
   */
  public static GoogleBillingApiService provide() {
    GoogleBillingApiService it = BillingModule.INSTANCE.provideGoogleBillingApiService();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
