package app.di;

import app.prefs.LoginPrefs;
import di.b_2;
import tk.a_2;

public final class ContentApiProvider implements a_2 {
  /**
   * Returns the LoginPrefs from AuthSessionModule.INSTANCE, passed through b_2.c first.
   */
  public static LoginPrefs provide() {
    LoginPrefs it = AuthSessionModule.INSTANCE.getLoginPreference();
    return b_2.c(it);
  }
}
