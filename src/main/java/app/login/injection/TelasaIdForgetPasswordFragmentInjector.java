/*
 * Declares the one injection entry point that TelasaIdForgetPasswordFragmentBase casts its
 * generated component to.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordFragment;

public interface TelasaIdForgetPasswordFragmentInjector {
  void inject(TelasaIdForgetPasswordFragment fragment);
}
