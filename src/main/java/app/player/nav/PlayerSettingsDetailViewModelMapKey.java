package app.player.nav;

import videodetail.ProvisionChecks;
import keys.KeyProvider;

/**
 * Supplies the view model name as a map key, passed through ProvisionChecks.nonNullProvided first.
 */
public final class PlayerSettingsDetailViewModelMapKey implements KeyProvider {
  /**
   * Returns the viewmodel name as the key used in a binding.
   * @return The key as used in a binding.
   */
  public static String getViewModelKey() {
    return ProvisionChecks.nonNullProvided(PlayerSettingsDetailViewModelName.getViewModelName());
  }
}
