package app.di;

import app.prefs.SettingsPrefs;
import dagger.internal.Preconditions;

public final class ConfigApiProvider {
  /**
   * Returns the SettingsPrefs from AuthSessionModule's session manager, passed through checkNotNullFromProvides.
   */
  public static SettingsPrefs provide() {
    SettingsPrefs it = AuthSessionModule.INSTANCE.getSessionManager();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
