/*
 * Forwards messages to android.util.Log and checks SynapseConfig.isLogEnabled() on every call, so
 * a change to the flag applies from the next message on.
 */
package com.sybedor.synapse.kddi.android.library.util;

import android.util.Log;

import com.sybedor.synapse.kddi.android.library.SynapseConfig;

/**
 * The library's log, written only while SynapseConfig.isLogEnabled().
 */
public final class Logr {

    private static final String TAG = "Synapse";

    private Logr() {
    }

    public static void d(String tag, String message) {
        if (SynapseConfig.isLogEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (SynapseConfig.isLogEnabled()) {
            Log.w(tag, message);
        }
    }

    /**
     * Uses the fixed Synapse tag, while d, w and the two-argument e take the caller's tag.
     */
    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (SynapseConfig.isLogEnabled()) {
            Log.e(tag, message);
        }
    }
}
