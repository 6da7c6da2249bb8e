package app.player.nav;

import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailFragment;

/** Injects the dependencies of a {@link PlayerSettingsDetailFragment}. */
public interface PlayerSettingsDetailInjector {
    /**
     * Injects the given fragment.
     *
     * @param fragment The fragment to inject.
     */
    void injectPlayerSettingsDetailFragment(PlayerSettingsDetailFragment fragment);
}
