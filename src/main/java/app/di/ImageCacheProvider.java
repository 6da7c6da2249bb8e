package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ImageCacheProvider {
  /**
   * Hands out DispatcherModule's IO dispatcher, typed as CoroutineDispatcher, through checkNotNullFromProvides.
   */
  public static CoroutineDispatcher provide() {
    CoroutineDispatcher it = DispatcherModule.INSTANCE.getIoDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
