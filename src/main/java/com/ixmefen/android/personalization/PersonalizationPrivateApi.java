package com.ixmefen.android.personalization;

/**
 * The personalization calls used inside the library.
 */
public interface PersonalizationPrivateApi extends PersonalizationApi {
    /**
     * Registers the callback for each placement, replacing one registered for the same placement.
     */
    void registerCallback(AbstractPersonalizationCallback callback, ContentPlacement... placements);
}
