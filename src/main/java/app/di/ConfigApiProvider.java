package app.di;

import app.prefs.SettingsPrefs;
import di.b_2;
import tk.a_2;

public final class ConfigApiProvider implements a_2 {
  /**
   * Returns the SettingsPrefs from AuthSessionModule's session manager, passed through b_2.c.
   */
  public static SettingsPrefs provide() {
    SettingsPrefs it = AuthSessionModule.INSTANCE.getSessionManager();
    return b_2.c(it);
  }
}
