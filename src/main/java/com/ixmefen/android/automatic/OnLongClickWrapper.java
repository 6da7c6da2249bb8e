/*
 * Wraps a view's long-click and touch listeners with one object so a consumed long press is
 * reported as an automatic click event. `wrap` applies the same screening as click wrapping, but
 * it requires both CLICK and LONG_CLICK permission and has no React exception for overridden
 * `onTouch`. The wrapper is installed as both long-click and touch listener so the touch side can
 * record the motion event reported later. `unwrap` restores both captured listeners.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

public class OnLongClickWrapper extends BaseOnTouchWrapper
        implements View.OnLongClickListener, WrappedListener {
    /**
     * Long-click listener captured at wrap time; when it is null, long presses are returned as not
     * consumed and nothing is reported.
     */
    private final View.OnLongClickListener originalListener;

    public OnLongClickWrapper(
            View.OnLongClickListener originalListener,
            View.OnTouchListener originalOnTouchListener
    ) {
        super(originalOnTouchListener);
        this.originalListener = originalListener;
    }

    /**
     * For an installed wrapper this reports whether a long-click listener was captured behind it;
     * otherwise it reports whether any is set, with failures yielding false.
     */
    public static boolean isOriginalListenerPresent(View target) {
        try {
            View.OnLongClickListener listener = AutoUtils.getOnLongClickListener(target);
            if (listener instanceof WrappedListener) {
                return ((OnLongClickWrapper) listener).originalListener != null;
            } else {
                return listener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    /**
     * Returns early when no long-click listener is set; otherwise it restores the captured
     * long-click listener and, if the touch listener is a long-click wrapper, the captured touch
     * listener.
     */
    public static void unwrap(View target) {
        try {
            View.OnLongClickListener listener = AutoUtils.getOnLongClickListener(target);
            View.OnTouchListener originalTouchListener =
                    AutoUtils.getOnTouchListener(target);

            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AutoUtils.setOnLongClickListener(
                        target,
                        ((OnLongClickWrapper) listener).originalListener
                );
            }

            if (originalTouchListener instanceof OnLongClickWrapper) {
                AutoUtils.setOnTouchListener(
                        target,
                        ((OnLongClickWrapper) originalTouchListener).getOriginalOnTouchListener()
                );
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param target target view
     * @return false if the view is not eligible for wrapping or wrapping was not permitted;
     * true otherwise
     */
    public static boolean wrap(
            @NonNull View target,
            @NonNull ListenerStates listenerStates
    ) {
        try {
            View.OnLongClickListener existingListener =
                    AutoUtils.getOnLongClickListener(target);
            View.OnTouchListener existingOnTouchListener =
                    AutoUtils.getOnTouchListener(target);

            // An already wrapped view counts as success, so repeated calls never stack wrappers.
            if (existingListener instanceof WrappedListener) {
                return true;
            }

            if (existingListener != null) {
                try {
                    String canonicalName = existingListener
                            .getClass()
                            .getCanonicalName();

                    // Listeners whose class name starts with this prefix are left alone and
                    // reported as handled; an error while reading the name falls through.
                    if (canonicalName != null &&
                            canonicalName.startsWith("com.htc.internal")) {
                        return true;
                    }
                } catch (Throwable e) {
                    // ignore any error
                }
            }

            // Eligibility uses the same button test as click wrapping, so a view failing it never
            // gets a long-click wrapper.
            boolean isButton = Utils.getIntegrationService().isButton(target) ||
                    AutoUtils.hasExistingClickListener(target);

            if (!isButton) {
                return false;
            }

            // If the method onDraw is overridden in the target, don't wrap its
            // listeners because we can't determine which listener was interacted with.
            if (AutoUtils.isOverriddenOnDrawMethodPresent(target)) {
                return true;
            }

            // If the method onTouch is overridden in the target, don't wrap its
            // listeners because we can't determine which listener was interacted with.
            if (AutoUtils.isOverriddenOnTouchMethodPresent(target)) {
                return true;
            }

            // If the method onDrag is overridden in the target, don't wrap its
            // listeners because we can't determine which listener was interacted with.
            if (AutoUtils.isOverriddenOnDragMethodPresent(target)) {
                return true;
            }

            // Both CLICK and LONG_CLICK permissions must be granted; a refusal of either returns
            // false before anything is installed.
            if (!listenerStates.isWrapPermitted(
                    ListenerStates.ListenerType.CLICK,
                    true
            )) {
                return false;
            }

            if (!listenerStates.isWrapPermitted(
                    ListenerStates.ListenerType.LONG_CLICK,
                    true
            )) {
                return false;
            }

            // EditText keeps its own long click handling
            if (!(target instanceof EditText)) {
                // The wrapper is also set as the touch listener so it can record the motion event
                // reported with the long press.
                OnLongClickWrapper wrapper = new OnLongClickWrapper(
                        existingListener,
                        existingOnTouchListener
                );
                AutoUtils.setOnLongClickListener(target, wrapper);
                AutoUtils.setOnTouchListener(target, wrapper, true);
            }

            // An `EditText` reaches this line without being wrapped and is still reported as true.
            return true;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        // Starts false so that, with no app listener, the press is not consumed and no event is
        // sent.
        boolean ret = false;
        // This block has no catch: an exception from the app's listener propagates after the
        // `finally` block clears the recorded event.
        try {
            AutoInstrument.updateLastInteraction(v, false);
            if (originalListener != null) {
                ret = originalListener.onLongClick(v);
            }
        }
        finally {
            // An event is reported only when the app's listener returned true, that is, it
            // consumed the long press.
            if (ret) {
                try {
                    // A copy is reported because the recorded event is cleared just below.
                    MotionEvent lastMotionEvent =  getMotionEvent() != null ? MotionEvent.obtain(getMotionEvent()) : null;
                    AutoUtils.getApi().sendClickEvent(
                     v,
                     lastMotionEvent,
                     AutoUtils.getSensorEvent(),
                     DataCaptureType.AUTOMATIC
                    );

                } catch (Throwable t) {
                    Utils.handleThrowable(t);
                }
            }

            setMotionEvent(null);
        }

        return ret;
    }
}
