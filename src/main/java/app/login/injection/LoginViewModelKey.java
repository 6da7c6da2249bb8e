package app.login.injection;

/**
 * Key for the login view model, built from its class name.
 */
public final class LoginViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(LoginViewModelName.getClassName());
    }
}
