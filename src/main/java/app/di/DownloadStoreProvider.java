package app.di;

import analytics.AnalyticsLogger;
import dagger.internal.Preconditions;

public final class DownloadStoreProvider {
  /**
   * Asks the AnalyticsModule instance passed in for its AnalyticsLogger, through checkNotNullFromProvides.
   */
  public static AnalyticsLogger provide(AnalyticsModule $receiver) {
    AnalyticsLogger it = $receiver.provideAnalyticsLogger();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
