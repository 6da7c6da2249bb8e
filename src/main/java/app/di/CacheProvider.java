package app.di;

import app.repository.DataRepository;
import di.b_2;
import tk.a_2;

public final class CacheProvider implements a_2 {
  /**
   * Returns LoginModule's provideBrivalorSdk result as a DataRepository, through b_2.c.
   */
  public static DataRepository provide() {
    DataRepository it = LoginModule.INSTANCE.provideBrivalorSdk();
    return b_2.c(it);
  }
}
