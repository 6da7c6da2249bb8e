package app.di;

import android.content.Context;
import melnenia.ContinueToWatchDataSource;
import dagger.internal.Preconditions;

public final class StorageProvider {
  /**
   * Builds the ContinueToWatchDataSource for the given Context via LoginModule, through checkNotNullFromProvides.
   */
  public static ContinueToWatchDataSource provide(Context context) {
    ContinueToWatchDataSource it = LoginModule.INSTANCE.provideStore(context);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
