package app.login.injection;

/**
 * Key for the forget-password view model, built from its class name.
 */
public final class ForgetPasswordViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(ForgetPasswordViewModelName.getClassName());
    }
}
