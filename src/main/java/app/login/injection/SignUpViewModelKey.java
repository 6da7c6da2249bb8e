package app.login.injection;

/**
 * Key for the sign-up view model, built from its class name.
 */
public final class SignUpViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(SignUpViewModelName.getClassName());
    }
}
