package app.player.nav;

/**
 * Holds the fully qualified view model class name used as a binding key.
 */
public final class PlayerSettingsOverviewViewModelName {
  /**
   * Get the viewmodel name for this viewmodel.
   * @return The viewmodel name.
   */
  public static String getViewModelName() {
    return "com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsOverviewViewModel";
  }
}
