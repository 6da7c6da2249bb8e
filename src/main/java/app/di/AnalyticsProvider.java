package app.di;

import app.dispatch.LaunchExecutor;
import dagger.internal.Preconditions;

public final class AnalyticsProvider {
  /**
   * Returns HttpModule's LaunchExecutor, passed through checkNotNullFromProvides before it is returned.
   */
  public static LaunchExecutor provide() {
    LaunchExecutor it = HttpModule.INSTANCE.provideDefaultConfig();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
