package app.di;

import app.login.LoginLifecycle;
import app.login.LoginRouter;
import di.b_2;
import tk.a_2;

public final class PurchaseRepositoryProvider implements a_2 {
  /**
   * Builds the LoginLifecycle from the given LoginRouter via SessionModule, through b_2.c.
   */
  public static LoginLifecycle provide(LoginRouter loginRouterImpl) {
    LoginLifecycle it = SessionModule.INSTANCE.provideSession(loginRouterImpl);
    return b_2.c(it);
  }
}
