package app.di;

import android.app.backup.BackupManager;
import android.content.Context;
import di.b_2;
import tk.a_2;

public final class BackupManagerProvider implements a_2 {
  /**
   * Builds a BackupManager for the given Context via BackupModule, through b_2.c.
   */
  public static BackupManager provide(Context context) {
    BackupManager it = BackupModule.INSTANCE.provideBackupManager(context);
    return b_2.c(it);
  }
}
