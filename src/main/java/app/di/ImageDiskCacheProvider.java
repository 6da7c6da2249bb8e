package app.di;

import coroutines.g0_2;
import dagger.internal.Preconditions;

public final class ImageDiskCacheProvider {
  /**
   * Hands out DispatcherModule's default dispatcher, typed as g0_2, through checkNotNullFromProvides.
   */
  public static g0_2 provide() {
    g0_2 it = DispatcherModule.INSTANCE.getDefaultDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
