package app.login.injection;

import dagger.internal.Preconditions;

/**
 * Supplies the view model's class name as a non-null key.
 */
public final class TelasaIdUpdateEmailViewModelLookup {
  public static String get() {
    // The key is exactly the class name literal from the name holder.
    return Preconditions.checkNotNullFromProvides(TelasaIdUpdateEmailViewModelName.getClassName());
  }
}
