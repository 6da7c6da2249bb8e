/*
 * Declares one method that takes an update-email fragment so its dependencies can be injected into
 * it.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailFragment;

public interface UpdateEmailFragmentInjector {

    void injectUpdateEmailFragment(TelasaIdUpdateEmailFragment telasaIdUpdateEmailFragment);

}
