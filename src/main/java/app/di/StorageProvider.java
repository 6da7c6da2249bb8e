package app.di;

import android.content.Context;
import melnenia.MelneNiaDataSource;
import di.b_2;
import tk.a_2;

public final class StorageProvider implements a_2 {
  /**
   * Builds the MelneNiaDataSource for the given Context via LoginModule, through b_2.c.
   */
  public static MelneNiaDataSource provide(Context context) {
    MelneNiaDataSource it = LoginModule.INSTANCE.provideStore(context);
    return b_2.c(it);
  }
}
