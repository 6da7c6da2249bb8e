package app.di;

import app.cooperation.DownloadManager;
import di.b_2;
import tk.a_2;

public final class PlayerProvider implements a_2 {
  /**
   * Returns DownloadModule's DownloadManager, passed through b_2.c before it is returned.
   */
  public static DownloadManager provide() {
    DownloadManager it = DownloadModule.INSTANCE.provideDownloadManager();
    return b_2.c(it);
  }
}
