package app.di;

import analytics.AnalyticsTracker;
import di.b_2;
import tk.a_2;

public final class DownloadRepositoryProvider implements a_2 {
  /**
   * Asks the AnalyticsModule instance passed in, not a singleton, for its tracker.
   */
  public static AnalyticsTracker provide(AnalyticsModule $receiver) {
    AnalyticsTracker it = $receiver.provideAnalyticsTracker();
    return b_2.c(it);
  }
}
