package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.Preconditions;

public final class ImageDiskCacheProvider {
  /**
   * Hands out DispatcherModule's default dispatcher, typed as CoroutineDispatcher, through checkNotNullFromProvides.
   */
  public static CoroutineDispatcher provide() {
    CoroutineDispatcher it = DispatcherModule.INSTANCE.getDefaultDispatcher();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
