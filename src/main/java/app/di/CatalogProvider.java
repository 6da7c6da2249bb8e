package app.di;

import app.login2.RemoteAuthManager;
import di.b_2;
import tk.a_2;

public final class CatalogProvider implements a_2 {
  /**
   * Returns RemoteConfigModule's provideRemoteConfig result as a RemoteAuthManager, through b_2.c.
   */
  public static RemoteAuthManager provide() {
    RemoteAuthManager it = RemoteConfigModule.INSTANCE.provideRemoteConfig();
    return b_2.c(it);
  }
}
