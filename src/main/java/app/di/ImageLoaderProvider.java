package app.di;

import coroutines.g0_2;
import dagger.internal.Preconditions;

public final class ImageLoaderProvider {
  /**
   * Hands out DispatcherModule's main dispatcher, typed as g0_2, through checkNotNullFromProvides.
   */
  public static g0_2 provide() {
    g0_2 it = DispatcherModule.INSTANCE.getMainDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
