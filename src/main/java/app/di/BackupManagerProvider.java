package app.di;

import android.app.backup.BackupManager;
import android.content.Context;
import dagger.internal.Preconditions;

public final class BackupManagerProvider {
  /**
   * Builds a BackupManager for the given Context via BackupModule, through checkNotNullFromProvides.
   */
  public static BackupManager provide(Context context) {
    BackupManager it = BackupModule.INSTANCE.provideBackupManager(context);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
