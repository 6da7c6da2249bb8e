package app.login.injection;

/**
 * Key for the reset-code view model, built from its class name.
 */
public final class ResetCodeViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(ResetCodeViewModelName.getClassName());
    }
}
