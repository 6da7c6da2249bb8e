package app.di;

import io.reactivex.Scheduler;
import dagger.internal.Preconditions;

public final class NetworkMonitorProvider {
  /**
   * Hands out SchedulerModule's main-thread scheduler, typed as Scheduler, through checkNotNullFromProvides.
   */
  public static Scheduler provide() {
    Scheduler it = SchedulerModule.INSTANCE.getMainThreadScheduler();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
