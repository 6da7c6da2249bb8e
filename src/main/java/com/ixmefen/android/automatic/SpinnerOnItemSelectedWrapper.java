/*
 * Reports every Spinner selection as an automatic click, attaching the motion event held by the
 * BaseOnTouchWrapper base, then passes the selection to the spinner's earlier listener. wrap
 * installs one object as both the item-selected and the touch listener, keeping both originals.
 * unwrap restores both originals, and isOriginalListenerPresent looks through the wrapper to the
 * held item listener.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

/**
 * Wraps the original AdapterView.OnItemSelectedListener of a Spinner to report selections.
 */
public class SpinnerOnItemSelectedWrapper extends BaseOnTouchWrapper implements AdapterView.OnItemSelectedListener, WrappedListener {

    /**
     * Selection listener from before wrapping, possibly null; both callbacks forward to it when it
     * is set.
     */
    private final AdapterView.OnItemSelectedListener originalListener;

    public SpinnerOnItemSelectedWrapper(AdapterView.OnItemSelectedListener listener, View.OnTouchListener originalTouchListener) {
        super(originalTouchListener);
        this.originalListener = listener;
    }

    public static boolean isOriginalListenerPresent(View spinner) {
        if (!(spinner instanceof Spinner)) {
            return false;
        }

        Spinner sp = (Spinner) spinner;
        try {
            AdapterView.OnItemSelectedListener onItemSelectedListener = sp.getOnItemSelectedListener();
            if (onItemSelectedListener instanceof WrappedListener) {
                // A wrapper around null counts as no listener, so wrapping alone never makes this
                // true.
                return ((SpinnerOnItemSelectedWrapper) onItemSelectedListener).originalListener != null;
            } else {
                return onItemSelectedListener != null;
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    public static void unwrap(View view) {
        if (!(view instanceof Spinner)) {
            return;
        }

        Spinner spinner = (Spinner) view;
        try {
            AdapterView.OnItemSelectedListener onItemSelectedListener = spinner.getOnItemSelectedListener();
            View.OnTouchListener onTouchListener = AutoUtils.getOnTouchListener(spinner);

            // With no item-selected listener the method returns before it looks at the touch
            // listener, which then stays as it is.
            if (onItemSelectedListener == null) {
                return;
            }

            // Each slot is restored on its own check, so a spinner wrapped in only one slot still
            // gets that one back.
            if (onItemSelectedListener instanceof WrappedListener) {
                spinner.setOnItemSelectedListener(((SpinnerOnItemSelectedWrapper) onItemSelectedListener).originalListener);
            }

            if (onTouchListener instanceof WrappedListener) {
                AutoUtils.setOnTouchListener(spinner,
                        ((SpinnerOnItemSelectedWrapper) onTouchListener).getOriginalOnTouchListener());
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

    }

    public static void wrap(@NonNull Spinner spinner) {
        try {
            AdapterView.OnItemSelectedListener originalListener = spinner.getOnItemSelectedListener();
            View.OnTouchListener originalTouchListener = AutoUtils.getOnTouchListener(spinner);

            // Only the item-selected slot is checked, so a spinner whose touch slot alone holds a
            // wrapper is wrapped again.
            if (originalListener instanceof WrappedListener) {
                // this spinner is already wrapped once, no need to add another listener
                return;
            }

            SpinnerOnItemSelectedWrapper wrapper =
                    new SpinnerOnItemSelectedWrapper(originalListener, originalTouchListener);
            spinner.setOnItemSelectedListener(wrapper);

            AutoUtils.setOnTouchListener(spinner, wrapper, true);
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AutoInstrument.updateLastInteraction(view, false);
        // The report gets its own copy, so the stored event can be cleared after the original
        // listener runs.
        MotionEvent evt = getMotionEvent() != null ? MotionEvent.obtain(getMotionEvent()) : null;
        AutoUtils.getApi().sendClickEvent(parent, evt, AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);
        // The report goes out before the original listener runs, so it is sent even if that
        // listener throws.
        if (originalListener != null) {
            originalListener.onItemSelected(parent, view, position, id);
        }

        // reset the stored MotionEvent
        setMotionEvent(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A nothing-selected callback is forwarded but never reported.
        if (originalListener != null) {
            originalListener.onNothingSelected(parent);
        }
    }
}
