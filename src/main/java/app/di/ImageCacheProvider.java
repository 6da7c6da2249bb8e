package app.di;

import coroutines.g0_2;
import di.b_2;
import tk.a_2;

public final class ImageCacheProvider implements a_2 {
  /**
   * Hands out DispatcherModule's IO dispatcher, typed as g0_2, through b_2.c.
   */
  public static g0_2 provide() {
    g0_2 it = DispatcherModule.INSTANCE.getIoDispatcher();
    return b_2.c(it);
  }
}
