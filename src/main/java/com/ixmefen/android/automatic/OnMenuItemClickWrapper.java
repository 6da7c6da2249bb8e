/*
 * Wraps a menu item's click listener so each item click is reported as an automatic menu-item
 * event before the app's own listener runs. The current listener is read from the item's
 * `mClickListener` field through `AutoUtils`. `wrap` installs the wrapper once and `unwrap` sets
 * the captured listener back. Unlike the view wrappers, there is no permission check and no touch
 * tracking.
 */
package com.ixmefen.android.automatic;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

public class OnMenuItemClickWrapper
        implements MenuItem.OnMenuItemClickListener, WrappedListener {
    /**
     * Listener captured at wrap time; when it is null, clicks are still reported but returned as
     * unhandled.
     */
    private final MenuItem.OnMenuItemClickListener originalListener;

    public OnMenuItemClickWrapper(MenuItem.OnMenuItemClickListener originalListener) {
        this.originalListener = originalListener;
    }

    /**
     * The field read can throw `IllegalAccessException`; both callers here catch it along with
     * every other failure.
     */
    @Nullable
    public static MenuItem.OnMenuItemClickListener getOnMenuItemClickListener(
            @NonNull MenuItem target
    ) throws IllegalAccessException {
        return (MenuItem.OnMenuItemClickListener)
                AutoUtils.getListenerApiLevel1(
                        target.getClass(),
                        target,
                        "mClickListener"
                );
    }

    public static void unwrap(@NonNull MenuItem target) {
        try {
            MenuItem.OnMenuItemClickListener listener = getOnMenuItemClickListener(target);

            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                target.setOnMenuItemClickListener(
                        ((OnMenuItemClickWrapper) listener).originalListener
                );
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param target target menu item
     * @return true if the menu item is wrapped;
     * false if wrapping failed
     */
    public static boolean wrap(@NonNull MenuItem target) {
        try {
            MenuItem.OnMenuItemClickListener existingListener =
                    getOnMenuItemClickListener(target);

            if (existingListener instanceof WrappedListener) {
                return true;
            }

            // An item with no listener of its own still gets a wrapper, and `wrap` returns true.
            OnMenuItemClickWrapper wrapper =
                    new OnMenuItemClickWrapper(existingListener);
            target.setOnMenuItemClickListener(wrapper);

            return true;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem target) {
        boolean handled = false;
        try {
            // A menu item has no view, so null is passed as the view here and as the motion event
            // in the report below.
            AutoInstrument.updateLastInteraction(null, false);
            AutoUtils.getApi().sendMenuItemClick(
                    target,
                    null,
                    AutoUtils.getSensorEvent(),
                    DataCaptureType.AUTOMATIC
            );
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
        finally {
            // The app's listener runs in `finally`, so a reporting failure never blocks it;
            // exceptions it throws are not caught.
            if (originalListener != null) {
                handled = originalListener.onMenuItemClick(target);
            }
        }

        // Returns whatever the app's listener returned, or false when there is none.
        return handled;
    }
}
