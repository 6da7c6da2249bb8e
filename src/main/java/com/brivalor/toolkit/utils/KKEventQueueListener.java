package com.brivalor.toolkit.utils;

/**
 * Told on the main thread each time a KKEventQueue has run all its tasks.
 */
public interface KKEventQueueListener {
    void onQueueCompleted();
}
