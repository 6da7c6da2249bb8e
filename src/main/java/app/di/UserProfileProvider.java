package app.di;

import app.prefs.FirstLaunchPrefs;
import dagger.internal.Preconditions;

public final class UserProfileProvider {
  /**
   * Returns AuthSessionModule's provideLoginHelper result as FirstLaunchPrefs, through checkNotNullFromProvides.
   */
  public static FirstLaunchPrefs provide() {
    FirstLaunchPrefs it = AuthSessionModule.INSTANCE.provideLoginHelper();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
