/*
 * Wraps a view's click and touch listeners with one object so each click is reported as an
 * automatic click event before the app's own handling runs. `wrap` screens the view (already
 * wrapped, special listener classes, text fields, non-buttons, overridden
 * `onDraw`/`onTouch`/`onDrag`, permissions). Only then does it install the same wrapper as both
 * click and touch listener. The touch side, inherited from `BaseOnTouchWrapper`, keeps the last
 * motion event; `onClick` copies and reports it, then clears it. `unwrap` puts back the listeners
 * captured at wrap time, and `isOriginalListenerPresent` looks through an installed wrapper to the
 * captured click listener.
 */
package com.ixmefen.android.automatic;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

public class OnClickWrapper extends BaseOnTouchWrapper
        implements View.OnClickListener, WrappedListener {
    /**
     * Click listener captured at wrap time; it may be null, in which case `onClick` dismisses
     * `parentDialog` instead of forwarding.
     */
    private final View.OnClickListener originalOnClickListener;
    /**
     * Dialog dismissed after a click only when there is no original click listener; it is null
     * from the one-argument constructor and from the two-argument `wrap`.
     */
    private final Dialog parentDialog;

    /**
     * Builds a wrapper with no touch listener to chain and no dialog.
     */
    public OnClickWrapper(View.OnClickListener originalOnClickListener) {
        this(originalOnClickListener, null, null);
    }

    public OnClickWrapper(
            View.OnClickListener originalOnClickListener,
            View.OnTouchListener originalOnTouchListener,
            Dialog parentDialog
    ) {
        super(originalOnTouchListener);
        this.originalOnClickListener = originalOnClickListener;
        this.parentDialog = parentDialog;
    }

    /**
     * For an installed wrapper this reports whether the app had its own listener behind it, so a
     * view wrapped with none yields false; for an unwrapped view it reports whether any listener
     * is set, and any failure yields false.
     */
    public static boolean isOriginalListenerPresent(View target) {
        try {
            View.OnClickListener listener = AutoUtils.getOnClickListener(target);

            if (listener instanceof WrappedListener) {
                return ((OnClickWrapper) listener).originalOnClickListener != null;
            } else {
                return listener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    /**
     * Restores the captured click listener, and also the captured touch listener when the current
     * touch listener is a click wrapper. If the view has no click listener at all, the method
     * returns early and the touch listener is left as it is.
     */
    public static void unwrap(View target) {
        try {
            View.OnClickListener listener = AutoUtils.getOnClickListener(target);
            View.OnTouchListener originalTouchListener =
                    AutoUtils.getOnTouchListener(target);

            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AutoUtils.setOnClickListener(
                        target,
                        ((OnClickWrapper) listener).originalOnClickListener,
                        false
                );
            }

            if (originalTouchListener instanceof OnClickWrapper) {
                AutoUtils.setOnTouchListener(
                        target,
                        ((OnClickWrapper) originalTouchListener).getOriginalOnTouchListener()
                );
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param target   target view
     * @return false if the view is not eligible for wrapping or wrapping was not permitted;
     * true otherwise
     */
    public static boolean wrap(
            View target,
            @NonNull ListenerStates listenerStates
    ) {
        return wrap(target, listenerStates, null);
    }

    /**
     * @param target           target view
     * @param parentDialog     parent dialog
     * @return false if the view is not eligible for wrapping or wrapping was not permitted;
     * true otherwise
     */
    public static boolean wrap(
            View target,
            @NonNull ListenerStates listenerStates,
            Dialog parentDialog
    ) {
        try {
            View.OnClickListener existingListener =
                    AutoUtils.getOnClickListener(target);
            View.OnTouchListener existingOnTouchListener =
                    AutoUtils.getOnTouchListener(target);

            // An already wrapped view counts as success, so repeated `wrap` calls never stack
            // wrappers.
            if (existingListener instanceof WrappedListener) {
                return true;
            }

            if (existingListener != null) {
                try {
                    String canonicalName = existingListener
                            .getClass()
                            .getCanonicalName();

                    // Listeners whose class name starts with this prefix are left in place and
                    // reported as handled; an error while reading the class name just falls
                    // through to the normal checks.
                    if (canonicalName != null &&
                            canonicalName.startsWith("com.htc.internal")) {
                        return true;
                    }
                } catch (Throwable e) {
                    // ignore any error
                }
            }

            // Text fields are never wrapped for clicks and are reported as not eligible.
            if (target instanceof EditText) {
                return false;
            }

            // A view qualifies if the integration service treats it as a button or it already has
            // a click listener; anything else is reported as not eligible.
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
                if (Utils.getIntegrationService().isReactApplication()) {
                    if (target instanceof ViewGroup)
                    {
                        ViewGroup container = (ViewGroup) target;

                        // In React applications, make all children clickable and go on wrapping
                        int count = container.getChildCount();
                        // Marks every child clickable, from the last child down to index 0, and
                        // then does not return: control goes on to the `onDrag` check and to
                        // wrapping.
                        for (int i = count - 1; i >= 0; i--) {
                            container.getChildAt(i).setClickable(true);
                        }
                    }
                }
                else {
                    return true;
                }
            }

            // If the method onDrag is overridden in the target, don't wrap its
            // listeners because we can't determine which listener was interacted with.
            if (AutoUtils.isOverriddenOnDragMethodPresent(target)) {
                return true;
            }

            // Permission is asked for as though a listener already exists (`true`), whether or not
            // `existingListener` is null.
            if (!listenerStates.isWrapPermitted(ListenerStates.ListenerType.CLICK, true)) {
                return false;
            }

            // The same wrapper becomes both the click and the touch listener, so the touch side
            // can record the event that `onClick` reports; `isButton` is always true by this
            // point.
            OnClickWrapper wrapper = new OnClickWrapper(
                    existingListener,
                    existingOnTouchListener,
                    parentDialog
            );
            AutoUtils.setOnClickListener(target, wrapper, isButton);
            AutoUtils.setOnTouchListener(target, wrapper, true);

            return true;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            AutoInstrument.updateLastInteraction(v, false);
            // A copy is reported because the recorded event is cleared in the `finally` block once
            // the click is handled.
            MotionEvent lastMotionEvent = getMotionEvent() != null ? MotionEvent.obtain(getMotionEvent()) : null;
            AutoUtils.getApi().sendClickEvent(
                v,
                lastMotionEvent,
                AutoUtils.getSensorEvent(),
                DataCaptureType.AUTOMATIC
            );
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
        finally {
            // The app's listener, or the dialog dismissal when there is none, runs in `finally`,
            // so a failure while reporting never swallows the click.
            if (originalOnClickListener == null) {
                if (parentDialog != null) {
                    parentDialog.dismiss();
                }
            } else {
                originalOnClickListener.onClick(v);
            }

            // Clearing the recorded event keeps a later click from reporting a stale touch.
            setMotionEvent(null);
        }
    }
}
