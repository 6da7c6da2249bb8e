package app.di;

import config.DefaultStaticConfig;
import dagger.internal.Preconditions;

public final class AnalyticsProvider {
  /**
   * Returns HttpModule's DefaultStaticConfig, passed through checkNotNullFromProvides before it is returned.
   */
  public static DefaultStaticConfig provide() {
    DefaultStaticConfig it = HttpModule.INSTANCE.provideDefaultConfig();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
