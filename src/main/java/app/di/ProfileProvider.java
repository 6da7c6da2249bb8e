package app.di;

import app.di2.AppService;
import di.b_2;
import tk.a_2;

public final class ProfileProvider implements a_2 {
  /**
   * Returns VariableModule's variable controller as AppService.ServiceState2, through b_2.c.
   */
  public static AppService.ServiceState2 provide() {
    AppService.ServiceState2 it = VariableModule.INSTANCE.getVariableController();
    return b_2.c(it);
  }
}
