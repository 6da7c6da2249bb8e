/*
 * Declares one method that takes a login fragment so its dependencies can be injected into it.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TELASAIdLoginFragment;

public interface LoginFragmentInjector {
    void injectLoginFragment(TELASAIdLoginFragment telasaIdLoginFragment);

}
