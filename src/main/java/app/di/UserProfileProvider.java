package app.di;

import app.prefs.FirstLaunchPrefs;
import di.b_2;
import tk.a_2;

public final class UserProfileProvider implements a_2 {
  /**
   * Returns AuthSessionModule's provideLoginHelper result as FirstLaunchPrefs, through b_2.c.
   */
  public static FirstLaunchPrefs provide() {
    FirstLaunchPrefs it = AuthSessionModule.INSTANCE.provideLoginHelper();
    return b_2.c(it);
  }
}
