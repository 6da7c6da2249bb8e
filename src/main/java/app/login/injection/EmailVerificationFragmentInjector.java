/*
 * Declares one method that takes an email-verification fragment so its dependencies can be
 * injected into it.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdEmailVerificationFragment;

public interface EmailVerificationFragmentInjector {
    void injectEmailVerificationFragment(TelasaIdEmailVerificationFragment telasaIdEmailVerificationFragment);
}
