package app.di;

import zj.m_2;
import dagger.internal.Preconditions;

public final class NetworkMonitorProvider {
  /**
   * Hands out SchedulerModule's main-thread scheduler, typed as m_2, through checkNotNullFromProvides.
   */
  public static m_2 provide() {
    m_2 it = SchedulerModule.INSTANCE.getMainThreadScheduler();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
