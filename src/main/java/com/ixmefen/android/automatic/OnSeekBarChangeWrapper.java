/*
 * Records seek bar progress changes for automatic capture. It swaps a SeekBar's change listener
 * and touch listener for a single wrapper object, and still forwards every change callback to the
 * listener that was there before. wrap installs the wrapper, unwrap puts the stored listeners
 * back, and isOriginalListenerPresent reports whether an app listener sits behind any wrapper. The
 * touch side, inherited from BaseOnTouchWrapper, supplies the motion event that onProgressChanged
 * copies into each record and then clears.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

/**
 * Auto-Instrumentation wrapper for {@link SeekBar} listener.
 */
public class OnSeekBarChangeWrapper extends BaseOnTouchWrapper implements SeekBar.OnSeekBarChangeListener, WrappedListener {

    /**
     * The app's listener at wrap time. It may be null when the seek bar had none, so every
     * forwarding call checks it first.
     */
    private final SeekBar.OnSeekBarChangeListener originalListener;

    public OnSeekBarChangeWrapper(SeekBar.OnSeekBarChangeListener originalListener, View.OnTouchListener originalOnTouchListener) {
        super(originalOnTouchListener);
        this.originalListener = originalListener;
    }

    /**
     * Determines if there is an original listener available to invoke.
     *
     * @param view the view to check
     * @return boolean whether the original listener exists
     */
    public static boolean isOriginalListenerPresent(View view) {
        if (!(view instanceof SeekBar)) {
            return false;
        }

        // Any Throwable from reading the listener is passed to Utils.handleThrowable, and the
        // method then falls through to return false.
        try {
            SeekBar.OnSeekBarChangeListener listener = AutoUtils.getOnSeekBarChangeListener((SeekBar)view);
            // When the seek bar already holds a wrapper, the answer depends on the listener the
            // wrapper captured, not on the wrapper itself, which is never null here.
            if (listener instanceof WrappedListener) {
                OnSeekBarChangeWrapper wrapper = (OnSeekBarChangeWrapper) listener;
                return wrapper.originalListener != null;
            }

            return listener != null;
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }

        return false;
    }

    /**
     * Removes the wrapper around the Seek Bar's listeners, if it exists.
     *
     * @param view the view to unwrap, if possible.
     */
    public static void unwrap(View view) {
        if (!(view instanceof SeekBar)) {
            return;
        }

        try {
            SeekBar cast = (SeekBar) view;
            SeekBar.OnSeekBarChangeListener listener = AutoUtils.getOnSeekBarChangeListener(cast);
            View.OnTouchListener touchListener = AutoUtils.getOnTouchListener(cast);

            // With no change listener at all there is nothing to restore, so the touch listener is
            // left as it is too.
            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AutoUtils.setOnSeekBarChangeListener(cast, ((OnSeekBarChangeWrapper)listener).originalListener);
            }

            // The touch listener is restored separately because wrap installed the same wrapper in
            // both slots.
            if (touchListener instanceof WrappedListener) {
                AutoUtils.setOnTouchListener(cast, ((OnSeekBarChangeWrapper) touchListener).getOriginalOnTouchListener());
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Wraps the listener inside a wrapper for Auto-Instrumented recording purposes.
     *
     * @param view the view for which it wraps the listener
     * @param listenerStates used to determine if wrapping is permitted
     * @return true if the view is already wrapped, otherwise whether an original listener was wrapped
     */
    public static boolean wrap(View view, @NonNull ListenerStates listenerStates) {
        if (!(view instanceof SeekBar)) {
            return false;
        }

        try {
            SeekBar cast = (SeekBar) view;
            SeekBar.OnSeekBarChangeListener listener = AutoUtils.getOnSeekBarChangeListener(cast);
            View.OnTouchListener touchListener = AutoUtils.getOnTouchListener(cast);

            // An already wrapped seek bar reports true without touching either listener, so
            // repeated calls never stack wrappers.
            boolean shouldWrap = listener instanceof WrappedListener;
            if (shouldWrap) {
                return true;
            }

            // Permission depends on whether the wrapper would sit in front of an existing app
            // listener. For example, a seek bar with no listener passes false here.
            boolean isOverriding = listener != null;
            boolean isPermitted = listenerStates.isWrapPermitted(ListenerStates.ListenerType.SEEK, isOverriding);
            if (!isPermitted) {
                return false;
            }
            OnSeekBarChangeWrapper wrapped = new OnSeekBarChangeWrapper(listener, touchListener);

            AutoUtils.setOnSeekBarChangeListener(cast, wrapped);
            AutoUtils.setOnTouchListener(cast, wrapped, true);

            // The wrapper is installed even when no listener existed, but the result is then
            // false. For example, an empty seek bar with permission granted ends up wrapped and
            // returns false.
            return listener != null;
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            AutoInstrument.updateLastInteraction(seekBar, false);

            // The stored touch event is copied with MotionEvent.obtain, so the record gets its own
            // event, independent of the one cleared below.
            MotionEvent motionEvent = null;
            if (getMotionEvent() != null) {
                motionEvent = MotionEvent.obtain(getMotionEvent());
            }

            AutoUtils.getApi().sendListItemSelect(seekBar, motionEvent, AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        } finally {
            // Forwarding sits in finally so the app's listener gets every progress change even if
            // recording throws. Clearing the stored event means the next callback sends a motion
            // event only if a new one is stored first.
            if (originalListener != null) {
                originalListener.onProgressChanged(seekBar, progress, fromUser);
            }
            setMotionEvent(null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (originalListener != null) {
            originalListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (originalListener != null) {
            originalListener.onStopTrackingTouch(seekBar);
        }
    }
}
