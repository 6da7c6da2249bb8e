package app.di;

import analytics.AnalyticsLogger;
import di.b_2;
import tk.a_2;

public final class DownloadStoreProvider implements a_2 {
  /**
   * Asks the AnalyticsModule instance passed in for its AnalyticsLogger, through b_2.c.
   */
  public static AnalyticsLogger provide(AnalyticsModule $receiver) {
    AnalyticsLogger it = $receiver.provideAnalyticsLogger();
    return b_2.c(it);
  }
}
