package app.di;

import di.b_2;
import tk.a_2;
import zj.m_2;

public final class ConnectivityProvider implements a_2 {
  /**
   * Hands out SchedulerModule's IO scheduler, typed as m_2, through b_2.c.
   */
  public static m_2 provide() {
    m_2 it = SchedulerModule.INSTANCE.getIoScheduler();
    return b_2.c(it);
  }
}
