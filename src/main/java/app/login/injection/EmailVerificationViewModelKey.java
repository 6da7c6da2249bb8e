package app.login.injection;

public final class EmailVerificationViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(EmailVerificationViewModelName.getClassName());
    }
}
