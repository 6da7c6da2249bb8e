package app.subscription2;

import di.Preconditions;

import tk.KeyProvider;

public final class OpenIDViewModelKeyProvider implements KeyProvider {
    public static String getViewModelKey() {
        // The key is the view model's class name, passed through a non-null check.
        return Preconditions.nonNullProvided(OpenIDViewModelNames.getViewModelClassName());
    }
}
