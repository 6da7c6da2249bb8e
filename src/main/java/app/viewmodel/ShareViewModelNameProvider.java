package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class ShareViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from ShareViewModelName, so it changes only when that string does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(ShareViewModelName.getClassName());
    }
}
