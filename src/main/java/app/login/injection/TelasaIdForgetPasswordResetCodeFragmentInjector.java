/*
 * Declares the one injection entry point that TelasaIdForgetPasswordResetCodeFragmentBase casts
 * its generated component to before injecting.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdForgetPasswordResetCodeFragment;

public interface TelasaIdForgetPasswordResetCodeFragmentInjector {
  void inject(TelasaIdForgetPasswordResetCodeFragment fragment);
}
