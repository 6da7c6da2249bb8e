/*
 * Declares one method that takes a change-password fragment so its dependencies can be injected
 * into it.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdChangePasswordFragment;

public interface ChangePasswordFragmentInjector {

    void injectChangePasswordFragment(TelasaIdChangePasswordFragment telasaIdChangePasswordFragment);

}
