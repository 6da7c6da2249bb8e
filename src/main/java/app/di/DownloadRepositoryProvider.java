/*
 * Asks the AnalyticsModule instance passed in for its ScreenTracker and returns it through
 * Dagger's checkNotNullFromProvides.
 */
package app.di;

import analytics.ScreenTracker;
import dagger.internal.Preconditions;

public final class DownloadRepositoryProvider {
  public static ScreenTracker provide(AnalyticsModule $receiver) {
    ScreenTracker it = $receiver.provideAnalyticsTracker();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
