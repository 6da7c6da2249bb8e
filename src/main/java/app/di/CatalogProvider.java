package app.di;

import app.login2.RemoteAuthManager;
import dagger.internal.Preconditions;

public final class CatalogProvider {
  /**
   * Returns RemoteConfigModule's provideRemoteConfig result as a RemoteAuthManager, through checkNotNullFromProvides.
   */
  public static RemoteAuthManager provide() {
    RemoteAuthManager it = RemoteConfigModule.INSTANCE.provideRemoteConfig();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
