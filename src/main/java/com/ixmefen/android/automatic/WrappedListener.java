package com.ixmefen.android.automatic;

/**
 * Marks a listener that wraps the app's own one for automatic instrumentation, so it is never
 * wrapped twice and can be taken off again.
 */
public interface WrappedListener {
}
