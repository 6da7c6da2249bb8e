package login;

import videodetail.Preconditions;

import provider.KeyProvider;

public final class LoginPageViewModelKey implements KeyProvider {
    public static String getViewModelKey() {
        // The view model's class name is used as its key, and the precondition check rejects null.
        return Preconditions.nonNullProvided(LoginPageViewModelName.getViewModelClassName());
    }
}
