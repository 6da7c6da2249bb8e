package app.login.injection;

/**
 * Key for the change-password view model, built from its class name.
 */
public final class ChangePasswordViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(ChangePasswordViewModelName.getClassName());
    }
}
