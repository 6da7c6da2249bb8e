package app.player.nav;

import dagger.internal.Preconditions;

/**
 * Supplies the view model name as a map key, passed through Preconditions.checkNotNullFromProvides first.
 */
public final class PlayerSettingsDetailViewModelMapKey {
  /**
   * Returns the viewmodel name as the key used in a binding.
   * @return The key as used in a binding.
   */
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(PlayerSettingsDetailViewModelName.getViewModelName());
  }
}
