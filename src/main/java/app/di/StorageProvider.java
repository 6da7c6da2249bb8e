package app.di;

import android.content.Context;
import melnenia.MelneNiaDataSource;
import dagger.internal.Preconditions;

public final class StorageProvider {
  /**
   * Builds the MelneNiaDataSource for the given Context via LoginModule, through checkNotNullFromProvides.
   */
  public static MelneNiaDataSource provide(Context context) {
    MelneNiaDataSource it = LoginModule.INSTANCE.provideStore(context);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
