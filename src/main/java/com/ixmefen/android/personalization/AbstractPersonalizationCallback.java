package com.ixmefen.android.personalization;

/**
 * Receives personalised content the collector sends for a placement, to show it.
 */
public abstract class AbstractPersonalizationCallback {
    public abstract void displayContent(ContentAction contentAction);
}
