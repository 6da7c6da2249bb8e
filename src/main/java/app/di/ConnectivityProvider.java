package app.di;

import zj.m_2;
import dagger.internal.Preconditions;

public final class ConnectivityProvider {
  /**
   * Hands out SchedulerModule's IO scheduler, typed as m_2, through checkNotNullFromProvides.
   */
  public static m_2 provide() {
    m_2 it = SchedulerModule.INSTANCE.getIoScheduler();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
