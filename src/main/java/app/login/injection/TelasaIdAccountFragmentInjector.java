/*
 * Declares the one injection entry point that TelasaIdAccountFragmentBase casts its generated
 * component to.
 */
package app.login.injection;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdAccountFragment;

public interface TelasaIdAccountFragmentInjector {
  void inject(TelasaIdAccountFragment fragment);
}
