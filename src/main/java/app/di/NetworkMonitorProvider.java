package app.di;

import di.b_2;
import tk.a_2;
import zj.m_2;

public final class NetworkMonitorProvider implements a_2 {
  /**
   * Hands out SchedulerModule's main-thread scheduler, typed as m_2, through b_2.c.
   */
  public static m_2 provide() {
    m_2 it = SchedulerModule.INSTANCE.getMainThreadScheduler();
    return b_2.c(it);
  }
}
