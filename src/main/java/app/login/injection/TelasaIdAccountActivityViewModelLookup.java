package app.login.injection;

import videodetail.Preconditions;
import provider.KeyProvider;

/**
 * Supplies the view model's class name as a non-null key.
 */
public final class TelasaIdAccountActivityViewModelLookup implements KeyProvider {
  public static String get() {
    // The key is exactly the class name literal from the name holder.
    return Preconditions.nonNullProvided(TelasaIdAccountActivityViewModelName.getClassName());
  }
}
