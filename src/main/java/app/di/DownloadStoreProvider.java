package app.di;

import analytics.EventTracker;
import dagger.internal.Preconditions;

public final class DownloadStoreProvider {
  /**
   * Asks the AnalyticsModule instance passed in for its event tracker, through checkNotNullFromProvides.
   */
  public static EventTracker provide(AnalyticsModule $receiver) {
    EventTracker it = $receiver.provideAnalyticsLogger();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
