package app.di;

import config.DefaultStaticConfig;
import di.b_2;
import tk.a_2;

public final class AnalyticsProvider implements a_2 {
  /**
   * Returns HttpModule's DefaultStaticConfig, passed through b_2.c before it is returned.
   */
  public static DefaultStaticConfig provide() {
    DefaultStaticConfig it = HttpModule.INSTANCE.provideDefaultConfig();
    return b_2.c(it);
  }
}
