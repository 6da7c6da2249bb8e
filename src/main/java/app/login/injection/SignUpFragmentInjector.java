/*
 * Declares one method that takes a sign-up fragment so its dependencies can be injected into it.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TELASAIdSignUpFragment;

public interface SignUpFragmentInjector {
    void injectSignUpFragment(TELASAIdSignUpFragment telasaIdSignUpFragment);
}
