package app.di;

import app.analytics.AnalyticsTracker;
import dagger.internal.Preconditions;

public final class DownloadRepositoryProvider {
  /**
   * Asks the AnalyticsModule instance passed in, not a singleton, for its tracker.
   */
  public static AnalyticsTracker provide(AnalyticsModule $receiver) {
    AnalyticsTracker it = $receiver.provideAnalyticsTracker();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
