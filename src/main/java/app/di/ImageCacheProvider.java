package app.di;

import coroutines.g0_2;
import dagger.internal.Preconditions;

public final class ImageCacheProvider {
  /**
   * Hands out DispatcherModule's IO dispatcher, typed as g0_2, through checkNotNullFromProvides.
   */
  public static g0_2 provide() {
    g0_2 it = DispatcherModule.INSTANCE.getIoDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
