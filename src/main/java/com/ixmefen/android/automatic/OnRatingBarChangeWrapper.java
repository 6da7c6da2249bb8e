/*
 * Wraps a `RatingBar`'s rating-change and touch listeners with one object so each rating change is
 * reported as an automatic list-item selection. The wrapper then forwards the change to the app's
 * listener. Views of any other type are ignored by all three static helpers. `wrap` is gated by
 * ITEM_SELECT permission and installs the wrapper in both roles so its touch side can record the
 * motion event sent with the report. `unwrap` restores both captured listeners.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

public class OnRatingBarChangeWrapper extends BaseOnTouchWrapper
        implements RatingBar.OnRatingBarChangeListener, WrappedListener {
    /**
     * Rating listener captured at wrap time; when it is null, changes are reported but not
     * forwarded.
     */
    private final RatingBar.OnRatingBarChangeListener originalListener;

    public OnRatingBarChangeWrapper(
            RatingBar.OnRatingBarChangeListener originalListener,
            View.OnTouchListener originalOnTouchListener
    ) {
        super(originalOnTouchListener);
        this.originalListener = originalListener;
    }

    /**
     * Any view that is not a `RatingBar` reports false without reading listeners.
     */
    public static boolean isOriginalListenerPresent(View target) {
        if (!(target instanceof RatingBar)) {
            return false;
        }

        RatingBar ratingBar = (RatingBar) target;

        try {
            RatingBar.OnRatingBarChangeListener listener =
                    AutoUtils.getOnRatingBarChangeListener(ratingBar);

            if (listener instanceof WrappedListener) {
                return ((OnRatingBarChangeWrapper) listener).originalListener != null;
            } else {
                return listener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    /**
     * Returns early when the bar has no rating listener; otherwise it restores the captured rating
     * listener and, when the touch listener is a wrapper, the touch listener captured behind it.
     */
    public static void unwrap(View target) {
        if (!(target instanceof RatingBar)) {
            return;
        }

        RatingBar ratingBar = (RatingBar) target;

        try {
            RatingBar.OnRatingBarChangeListener listener =
                    AutoUtils.getOnRatingBarChangeListener(ratingBar);
            View.OnTouchListener originalTouchListener =
                    AutoUtils.getOnTouchListener(ratingBar);

            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AutoUtils.setOnRatingBarChangeListener(
                        ratingBar,
                        ((OnRatingBarChangeWrapper) listener).originalListener
                );
            }

            if (originalTouchListener instanceof WrappedListener) {
                AutoUtils.setOnTouchListener(
                        ratingBar,
                        ((OnRatingBarChangeWrapper) originalTouchListener).getOriginalOnTouchListener()
                );
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param target target rating bar
     * @return true if there was a pre-existing OnRatingBarChangeListener set on the target view
     * or the view is already wrapped;
     * false otherwise or if wrapping was not permitted
     */
    public static boolean wrap(
            View target,
            @NonNull ListenerStates listenerStates
    ) {
        // Only `RatingBar` views can be wrapped; anything else returns false at once.
        if (!(target instanceof RatingBar)) {
            return false;
        }

        RatingBar ratingBar = (RatingBar) target;

        try {
            RatingBar.OnRatingBarChangeListener existingListener =
                    AutoUtils.getOnRatingBarChangeListener(ratingBar);
            View.OnTouchListener existingOnTouchListener =
                    AutoUtils.getOnTouchListener(ratingBar);

            // An already wrapped bar counts as success, so repeated calls never stack wrappers.
            if (existingListener instanceof WrappedListener) {
                return true;
            }

            boolean hasOtherListeners = existingListener != null;

            // Rating changes are gated by ITEM_SELECT permission, which is told whether the app
            // had its own listener.
            if (!listenerStates.isWrapPermitted(
                    ListenerStates.ListenerType.ITEM_SELECT,
                    hasOtherListeners
            )) {
                return false;
            }

            // The wrapper takes both roles, rating and touch, so the touch side can record the
            // event reported with the next rating change.
            OnRatingBarChangeWrapper wrapper = new OnRatingBarChangeWrapper(
                    existingListener,
                    existingOnTouchListener
            );
            AutoUtils.setOnRatingBarChangeListener(ratingBar, wrapper);
            AutoUtils.setOnTouchListener(ratingBar, wrapper, true);

            // Returns false when the wrapper was installed but no app listener existed, so callers
            // can tell whether the app was listening.
            return hasOtherListeners;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            AutoInstrument.updateLastInteraction(ratingBar, false);
            MotionEvent lastMotionEvent = getMotionEvent() != null ? MotionEvent.obtain(getMotionEvent()) : null;

            // The change is reported as a list-item selection on the bar; the new rating and
            // `fromUser` are not part of the report.
            AutoUtils.getApi().sendListItemSelect(
                    ratingBar,
                    lastMotionEvent,
                    AutoUtils.getSensorEvent(),
                    DataCaptureType.AUTOMATIC
            );
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
        finally {
            // The app's listener always gets the original arguments, even when reporting failed.
            if (originalListener != null) {
                originalListener.onRatingChanged(ratingBar, rating, fromUser);
            }

            // Clearing the recorded event keeps a later rating change from reporting a stale
            // touch.
            setMotionEvent(null);
        }
    }
}
