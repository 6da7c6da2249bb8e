/*
 * Wraps a view's focus-change listener so each focus change updates the last interaction before
 * the app's own listener runs. The wrapper also keeps the view's value from focus gain through
 * focus loss. `wrap` installs the wrapper once, even when the app set no listener, and `unwrap`
 * restores the captured one. Errors in these helpers go to `Utils.handleThrowable` instead of
 * propagating.
 */
package com.ixmefen.android.automatic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Utils;

public class OnFocusChangeWrapper
        implements View.OnFocusChangeListener, WrappedListener {
    /**
     * Listener captured at wrap time; when it is null the wrapper still tracks values and
     * interactions but forwards nothing.
     */
    private final View.OnFocusChangeListener originalListener;
    /**
     * Value read on the last focus gain and replaced on focus loss when it differs; null before
     * the first focus gain.
     */
    @Nullable
    private String originalValue = null;

    public OnFocusChangeWrapper(View.OnFocusChangeListener originalListener) {
        this.originalListener = originalListener;
    }

    /**
     * For an installed wrapper this reports whether a listener was captured behind it; otherwise
     * it reports whether any listener is set.
     */
    public static boolean isOriginalListenerPresent(View target) {
        try {
            View.OnFocusChangeListener listener =
                    AutoUtils.getOnFocusChangeListener(target);

            if (listener instanceof WrappedListener) {
                return ((OnFocusChangeWrapper) listener).originalListener != null;
            } else {
                return listener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    public static void unwrap(View target) {
        try {
            View.OnFocusChangeListener listener =
                    AutoUtils.getOnFocusChangeListener(target);

            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AutoUtils.setOnFocusChangeListener(
                        target,
                        ((OnFocusChangeWrapper) listener).originalListener
                );
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param target target view
     * @return true if there was a pre-existing OnFocusChangeListener set on the target view,
     * the view is already wrapped or overrides onFocusChanged;
     * false otherwise or if wrapping was not permitted
     */
    public static boolean wrap(
            @NonNull View target,
            @NonNull ListenerStates listenerStates
    ) {
        try {
            View.OnFocusChangeListener existingListener =
                    AutoUtils.getOnFocusChangeListener(target);

            if (existingListener instanceof WrappedListener) {
                return true;
            }

            boolean hasExistingListener = existingListener != null;

            // Views that override `onFocusChanged` are left unwrapped but still reported as true.
            if (AutoUtils.isOverriddenOnFocusChangedPresent(target)) {
                return true;
            }

            // The permission check is told whether a listener already exists, unlike click
            // wrapping, which always passes `true`.
            if (!listenerStates.isWrapPermitted(
                    ListenerStates.ListenerType.FOCUS,
                    hasExistingListener
            )) {
                return false;
            }

            // The wrapper is installed even with no prior listener, so a view can end up wrapped
            // while `wrap` returns false.
            OnFocusChangeWrapper wrapper = new OnFocusChangeWrapper(existingListener);
            AutoUtils.setOnFocusChangeListener(target, wrapper);

            return hasExistingListener;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    // Records the view's value when focus is gained and compares it when focus is lost.
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Read before the app's listener runs, so it reflects the value the view had on gaining
        // focus.
        if (hasFocus) {
            originalValue = Utils.getValue(v);
        }

        try {
            AutoInstrument.updateLastInteraction(v, true);
            // The app's listener runs inside the `try`, so an exception from it is handled here
            // rather than propagated.
            if (originalListener != null) {
                originalListener.onFocusChange(v, hasFocus);
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        if (!hasFocus) {
            try {
                String newValue = Utils.getValue(v);

                // Example: focus is gained with "a", the user types "ab", and focus is lost. The
                // values differ, so `originalValue` becomes "ab"; equal values leave it unchanged.
                if (!Utils.isEquals(originalValue, newValue)) {
                    originalValue = newValue;
                }
            }
            catch (Throwable t) {
                Utils.handleThrowable(t);
            }
        }
    }
}
