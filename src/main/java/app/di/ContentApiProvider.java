package app.di;

import app.prefs.LoginPrefs;
import dagger.internal.Preconditions;

public final class ContentApiProvider {
  /**
   * Returns the LoginPrefs from AuthSessionModule.INSTANCE, passed through checkNotNullFromProvides first.
   */
  public static LoginPrefs provide() {
    LoginPrefs it = AuthSessionModule.INSTANCE.getLoginPreference();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
