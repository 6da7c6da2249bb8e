/*
 * Callback through which a generated component injects a SettingsFragmentV2 instance.
 */
package app.content.ui;

import com.lanretix.android.raltenia.fragment.SettingsFragmentV2;

public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragmentV2 fragment);
}
