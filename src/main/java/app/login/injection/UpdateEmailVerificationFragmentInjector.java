/*
 * Declares one method that takes an update-email-verification fragment; HiltInjectableFragment
 * casts its generated component to this interface to inject itself.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationFragment;

public interface UpdateEmailVerificationFragmentInjector {

    void injectUpdateEmailVerificationFragment(TelasaIdUpdateEmailVerificationFragment telasaIdUpdateEmailVerificationFragment);

}
