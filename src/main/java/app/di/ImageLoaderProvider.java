package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ImageLoaderProvider {
  /**
   * Hands out DispatcherModule's main dispatcher, typed as CoroutineDispatcher, through checkNotNullFromProvides.
   */
  public static CoroutineDispatcher provide() {
    CoroutineDispatcher it = DispatcherModule.INSTANCE.getMainDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
