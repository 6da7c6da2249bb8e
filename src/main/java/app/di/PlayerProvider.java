package app.di;

import app.cooperation.DownloadManager;
import dagger.internal.Preconditions;

public final class PlayerProvider {
  /**
   * Returns DownloadModule's DownloadManager, passed through checkNotNullFromProvides before it is returned.
   */
  public static DownloadManager provide() {
    DownloadManager it = DownloadModule.INSTANCE.provideDownloadManager();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
