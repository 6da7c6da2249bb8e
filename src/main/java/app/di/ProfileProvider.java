package app.di;

import app.di2.AppService;
import dagger.internal.Preconditions;

public final class ProfileProvider {
  /**
   * Returns VariableModule's variable controller as AppService.ServiceState2, through checkNotNullFromProvides.
   */
  public static AppService.ServiceState2 provide() {
    AppService.ServiceState2 it = VariableModule.INSTANCE.getVariableController();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
