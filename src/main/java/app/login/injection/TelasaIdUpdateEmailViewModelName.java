package app.login.injection;

public final class TelasaIdUpdateEmailViewModelName {
  /**
   * Returns the class name of the view model.
   */
  public static String getClassName() {
    // Must equal the view model's fully qualified class name; a class rename does not update this
    // literal.
    return "com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailViewModel";
  }
}
