package app.di;

import app.repository.SocketRepository;
import di.b_2;
import tk.a_2;

public final class SessionProvider2 implements a_2 {
  /**
   * Returns LoginModule's provideBrivalorService result as a SocketRepository, through b_2.c.
   */
  public static SocketRepository provide() {
    SocketRepository it = LoginModule.INSTANCE.provideBrivalorService();
    return b_2.c(it);
  }
}
