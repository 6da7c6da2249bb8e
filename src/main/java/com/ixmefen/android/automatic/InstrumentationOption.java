/*
 * Lists the instrumentation options and checks whether one appears in a varargs list.
 */
package com.ixmefen.android.automatic;

import androidx.annotation.NonNull;

public enum InstrumentationOption {
    ORIENTATION,
    /**
     * Used to indicate to allow webview session sharing.
     */
    WEBVIEW_SESSION_SHARING;

    /**
     * Compares by identity in a linear scan; an empty list gives false.
     */
    public static boolean hasValue(final InstrumentationOption value, @NonNull final InstrumentationOption... instrumentationOptions) {
        for (final InstrumentationOption option: instrumentationOptions) {
            if (value == option)
            {
                return true;
            }
        }

        return false;
    }
}
