/*
 * Reports each touch-down on a button or clickable view as an automatic click event, then hands
 * the event to whatever touch listener the view already had. wrap reads the view's current
 * listener through AutoUtils, runs a chain of checks, and may install an OnTouchWrapper holding
 * that listener. unwrap puts the held listener back, and isOriginalListenerPresent looks through a
 * wrapper to the listener inside it. The only state is the held listener, set once at
 * construction.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

public class OnTouchWrapper implements View.OnTouchListener, WrappedListener {

    /**
     * The view's touch listener from before wrapping, possibly null; onTouch forwards every event
     * to it and unwrap restores it.
     */
    private final View.OnTouchListener originalOnTouchListener;

    public OnTouchWrapper(View.OnTouchListener originalOnTouchListener) {
        this.originalOnTouchListener = originalOnTouchListener;
    }

    public static boolean isOriginalListenerPresent(View button) {
        try {
            View.OnTouchListener onClickListener = AutoUtils.getOnTouchListener(button);
            if (onClickListener instanceof WrappedListener) {
                // For a wrapped view the answer depends on the listener inside the wrapper, so a
                // wrapper around null counts as no original listener.
                return ((OnTouchWrapper) onClickListener).originalOnTouchListener != null;
            } else {
                return onClickListener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    public static void unwrap(View button) {
        try {
            View.OnTouchListener onClickListener = AutoUtils.getOnTouchListener(button);
            if (onClickListener == null) {
                return;
            }

            if (onClickListener instanceof WrappedListener) {
                // Puts back the held listener even when it is null, leaving the view without a
                // touch listener, as before wrapping.
                AutoUtils.setOnTouchListener(button,
                        ((OnTouchWrapper) onClickListener).originalOnTouchListener);
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     *
     * @param button         the view to wrap
     * @param listenerStates decides whether wrapping is permitted
     * @return true on success
     */
    public static boolean wrap(View button, @NonNull ListenerStates listenerStates) {
        try {
            View.OnTouchListener onTouchListener, original = AutoUtils.getOnTouchListener(button);
            if (original instanceof WrappedListener) {
                return true; // already wrapped
            }

            if (original != null) {
                try {
                    Class<?> clazz = original.getClass();
                    String canonicalName = clazz.getCanonicalName();
                    if (canonicalName != null) {
                        if (canonicalName.startsWith("com.htc.internal")) {
                            // leave HTC internal touch listeners alone
                            return true;
                        }
                    }
                } catch (Throwable t) {
                    // Ignore this extra work if it's failing
                }
            }

            boolean isButton = button instanceof Button;
            boolean hasClickListener = AutoUtils.hasExistingClickListener(button);
            // A view that is neither a Button nor has a click listener gets no wrapper, and the
            // call reports false.
            if (!isButton && !hasClickListener) {
                return false; // no need to wrap
            }

            // Views overriding onDraw, onTouch or onDrag stay unwrapped but still count as
            // success, so these three checks return true.
            if (AutoUtils.isOverriddenOnDrawMethodPresent(button)) {
                return true;
            }

            if (AutoUtils.isOverriddenOnTouchMethodPresent(button)) {
                return true;
            }

            if (AutoUtils.isOverriddenOnDragMethodPresent(button)) {
                return true;
            }

            if (!listenerStates.isWrapPermitted(ListenerStates.ListenerType.CLICK, true)) {
                return false;
            }

            // An EditText passes every check and reports true, yet no wrapper is installed on it.
            if (!(button instanceof EditText)) {
                onTouchListener = new OnTouchWrapper(original);
                AutoUtils.setOnTouchListener(button, onTouchListener);
            }

            return true;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, @NonNull MotionEvent event) {
        // Only the press is reported, not move or up events, so one tap gives one click event;
        // obtain gives the report its own copy of the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                AutoInstrument.updateLastInteraction(v, false);
                AutoUtils.getApi().sendClickEvent(v, MotionEvent.obtain(event),
                                   AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);
            } catch (Throwable t) {
                Utils.handleThrowable(t);
            }
        }

        if (originalOnTouchListener != null) {
            // The original listener decides whether the event is consumed; with no original, false
            // lets the view handle the touch itself.
            return originalOnTouchListener.onTouch(v, event);
        }

        return false;
    }
}
