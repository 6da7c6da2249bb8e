package app.viewmodel;

import videodetail.ProviderChecks;

import inject.KeyProvider;

public final class VideoDetailViewModelNameProvider implements KeyProvider {
    /**
     * The key is the string from VideoDetailViewModelName, so it changes only when that string
     * does.
     */
    public static String getKey() {
        return ProviderChecks.nonNullProvided(VideoDetailViewModelName.getClassName());
    }
}
