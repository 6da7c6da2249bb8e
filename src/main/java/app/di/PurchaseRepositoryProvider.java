package app.di;

import app.login.LoginLifecycle;
import app.login.LoginRouter;
import dagger.internal.Preconditions;

public final class PurchaseRepositoryProvider {
  /**
   * Builds the LoginLifecycle from the given LoginRouter via SessionModule, through checkNotNullFromProvides.
   */
  public static LoginLifecycle provide(LoginRouter loginRouterImpl) {
    LoginLifecycle it = SessionModule.INSTANCE.provideSession(loginRouterImpl);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
