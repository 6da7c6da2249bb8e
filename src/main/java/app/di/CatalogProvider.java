package app.di;

import app.login2.LolaAuthManager;
import dagger.internal.Preconditions;

public final class CatalogProvider {
  /**
   * Returns RemoteConfigModule's provideRemoteConfig result as a LolaAuthManager, through checkNotNullFromProvides.
   */
  public static LolaAuthManager provide() {
    LolaAuthManager it = RemoteConfigModule.INSTANCE.provideRemoteConfig();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
