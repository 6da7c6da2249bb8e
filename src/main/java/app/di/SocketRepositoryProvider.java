package app.di;

import app.repository.SocketRepository;
import dagger.internal.Preconditions;

public final class SocketRepositoryProvider {
  /**
   * Returns LoginModule's provideSocketRepository result as a SocketRepository, through checkNotNullFromProvides.
   */
  public static SocketRepository provide() {
    SocketRepository it = LoginModule.INSTANCE.provideSocketRepository();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
