package app.di;

import io.reactivex.Scheduler;
import dagger.internal.Preconditions;

public final class ConnectivityProvider {
  /**
   * Hands out SchedulerModule's IO scheduler, typed as Scheduler, through checkNotNullFromProvides.
   */
  public static Scheduler provide() {
    Scheduler it = SchedulerModule.INSTANCE.getIoScheduler();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
