package app.di;

import app.repository.DataRepository;
import dagger.internal.Preconditions;

public final class CacheProvider {
  /**
   * Returns LoginModule's provideDataRepository result as a DataRepository, through checkNotNullFromProvides.
   */
  public static DataRepository provide() {
    DataRepository it = LoginModule.INSTANCE.provideDataRepository();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
