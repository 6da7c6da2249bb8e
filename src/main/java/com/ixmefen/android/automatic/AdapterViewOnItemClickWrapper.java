package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

/**
 * One instance serves as both the item-click and the touch listener, so the touch recorded by the
 * base class can go with the item-click report.
 */
public class AdapterViewOnItemClickWrapper extends BaseOnTouchWrapper
        implements AdapterView.OnItemClickListener, WrappedListener {

    /**
     * The original OnItemClickListener for the view.
     */
    private final AdapterView.OnItemClickListener originalListener;

    /**
     * Constructs this instance.
     *
     * @param originalListener The original OnItemClickListener for the view.
     * @param originalTouch    The original OnTouchListener for the view.
     */
    public AdapterViewOnItemClickWrapper(AdapterView.OnItemClickListener originalListener,
                                         View.OnTouchListener originalTouch) {

        super(originalTouch);
        this.originalListener = originalListener;
    }

    /**
     * Determines whether this view originally had an OnItemClickListener.
     * @param view The view.
     * @return boolean <code>true</code> if this view had an OnItemClickListener.
     */
    public static boolean isOriginalListenerPresent(View view) {
        if (!(view instanceof AdapterView)) {
            return false;
        }

        AdapterView adapterView = (AdapterView) view;

        try {
            AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
            // A wrapper only counts when it holds an original listener, so installing the wrapper
            // alone never reads as "present". A failed check reports false.
            if (listener instanceof WrappedListener) {
                AdapterViewOnItemClickWrapper wrapper = (AdapterViewOnItemClickWrapper) listener;
                return wrapper.originalListener != null;
            }

            return (listener != null);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
            return false;
        }
    }

    /**
     * Unwraps this view's listeners.
     */
    public static void unwrap(View view) {
        if (!(view instanceof AdapterView)) {
            return;
        }

        AdapterView adapterView = (AdapterView) view;

        try {
            AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
            View.OnTouchListener onTouchListener = AutoUtils.getOnTouchListener(adapterView);
            // With no item-click listener, this returns early and leaves the touch listener as it
            // is.
            if (listener == null) {
                return;
            }

            if (listener instanceof WrappedListener) {
                AdapterViewOnItemClickWrapper wrapper = (AdapterViewOnItemClickWrapper) listener;
                adapterView.setOnItemClickListener(wrapper.originalListener);
            }

            // The touch listener is only restored when it is a wrapper; any other listener set
            // later is kept.
            if (onTouchListener instanceof WrappedListener) {
                AdapterViewOnItemClickWrapper wrapper = (AdapterViewOnItemClickWrapper) onTouchListener;
                AutoUtils.setOnTouchListener(adapterView, wrapper.getOriginalOnTouchListener());
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Wraps the OnItemClickListener for the view.
     */
    public static void wrap(@NonNull AdapterView view) {
        try {
            AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
            View.OnTouchListener onTouchListener = AutoUtils.getOnTouchListener(view);
            // An existing wrapper means the view is already wrapped; returning stops wrappers from
            // nesting on repeated calls.
            if (listener instanceof WrappedListener) {
                return;
            }

            AdapterViewOnItemClickWrapper wrapper =
                    new AdapterViewOnItemClickWrapper(listener, onTouchListener);

            view.setOnItemClickListener(wrapper);
            AutoUtils.setOnTouchListener(view, wrapper, true);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Called when an item in the view has been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoInstrument.updateLastInteraction(view, false);

        // A copy is sent, so clearing or reusing the stored event afterwards does not affect what
        // was reported.
        MotionEvent motionEvent = (getMotionEvent() != null) ? MotionEvent.obtain(getMotionEvent()) : null;
        AutoUtils.getApi().sendListItemSelect(
                parent,
                view,
                position,
                id,
                motionEvent,
                AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);

        // The view may have had no item-click listener of its own, and the click is still
        // reported. When one exists, it runs after the report.
        if (originalListener != null) {
            originalListener.onItemClick(parent, view, position, id);
        }

        // Clearing the event stops a later click with no recorded touch from reusing this touch.
        setMotionEvent(null);
    }
}
