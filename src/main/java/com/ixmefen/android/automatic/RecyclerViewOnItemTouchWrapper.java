package com.ixmefen.android.automatic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

import java.util.ArrayList;

/**
 * Wrapper for RecyclerView remembering the last MotionEvent.
 * Does not use a standard item click listener of the view, instead maintains its own reference.
 */
public class RecyclerViewOnItemTouchWrapper implements RecyclerView.OnItemTouchListener, WrappedListener {

    private OnItemClickListener mListener;

    private Context context;

    /**
     * Interface definition for a callback to be invoked when an item in this RecyclerView has
     * been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this RecyclerView has
         * been clicked.
         *
         * @param parent   The RecyclerView where the click happened.
         * @param position The position of the view within the adapter.
         */
        void OnItemClick(RecyclerView parent, int position);

        /**
         * @param event A copy of the MotionEvent to keep.
         */
        void setMotionEvent(MotionEvent event);
    }

    /**
     * @param rv       the RecyclerView to add a wrapper to, must not be null.
     * @param listener receives item clicks and motion events
     */
    public RecyclerViewOnItemTouchWrapper(@NonNull RecyclerView rv, OnItemClickListener listener) {
        // Receives the remembered press and the item taps. The wrap path always passes a non-null
        // listener.
        mListener = listener;
        context = rv.getContext();
        // The detector returns true only for a completed single tap. That is what turns a touch
        // into an item click in onInterceptTouchEvent.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    /**
     * Reads RecyclerView's private listener list by reflection and returns the first wrapper in
     * it. Returns null when there is none or the lookup fails.
     */
    @Nullable
    public static RecyclerView.OnItemTouchListener getCurrentOnItemTouchListener(RecyclerView rView) {
        try {
            ArrayList<RecyclerView.OnItemTouchListener> mOnItemTouchListeners =
                    (ArrayList<RecyclerView.OnItemTouchListener>) AutoUtils
                            .getListenerApiLevel1(RecyclerView.class, rView, "mOnItemTouchListeners");

            for (int i = 0; i < mOnItemTouchListeners.size(); i++) {
                RecyclerView.OnItemTouchListener next = mOnItemTouchListeners.get(i);
                if (next instanceof WrappedListener) {
                    return next;
                }
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return null;
    }

    public static void unwrap(@NonNull RecyclerView rView) {
        try {
            RecyclerView.OnItemTouchListener onTouchListener = getCurrentOnItemTouchListener(rView);
            if (onTouchListener == null) {
                return;
            }

            if (onTouchListener instanceof WrappedListener) {
                rView.removeOnItemTouchListener(onTouchListener);
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
    }

    /**
     * @param rView the RecyclerView to add a wrapper to, must not be null.
     * @return true on success
     */
    public static boolean wrap(@NonNull final RecyclerView rView) {
        try {
            // This check runs at once, but the listener is added later on the main looper, so two
            // calls made before it runs can both get past it.
            RecyclerView.OnItemTouchListener onItemTouchListener = getCurrentOnItemTouchListener(rView);
            if (onItemTouchListener != null) {
                if (onItemTouchListener instanceof WrappedListener) {
                    return true; // already wrapped
                }
            }

            // The listener is added from the main looper, so a true result means only that the
            // work was scheduled.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    OnItemClickListener wrapper = new OnItemClickListener() {
                        @Nullable
                        private MotionEvent motionEvent = null;

                        @Override
                        public void OnItemClick(@Nullable RecyclerView parent, int position) {
                            if (parent != null) {
                                String htps_vn = Utils.getName(parent);
                                String htps_id = Utils.getIdentifier(parent);
                                String htps_frnm = Utils.getFormName(parent);
                                String htps_frid = Utils.getFormIdentifier(parent);
                                String htps_vl_original = Utils.getValueForRecyclerView(parent, position);
                                MotionEvent evt = motionEvent != null ? MotionEvent.obtain(motionEvent) : null;
                                AutoUtils.getApi().sendListItemSelect(htps_vn, htps_id, htps_vl_original, htps_frnm,
                                htps_frid, position, evt, AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);
                            }
                            if (motionEvent != null) {
                                motionEvent.recycle();
                            }
                            motionEvent = null;
                        }

                        @Override
                        public void setMotionEvent(MotionEvent event) {
                            // Keeps the caller's private copy so the stored press outlives the
                            // original event, and releases the previous copy.
                            if (motionEvent != null) {
                                motionEvent.recycle();
                            }
                            motionEvent = event;
                        }
                    };

                    rView.addOnItemTouchListener(new RecyclerViewOnItemTouchWrapper(rView, wrapper));
                }
            };

            Utils.getIntegrationService().runOnMainLooper(r);
            return true;
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    GestureDetector mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getActionMasked();
        // Both first and additional finger presses are stored, so the kept event is the latest
        // press before the tap.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // remember this motion event
            mListener.setMotionEvent(MotionEvent.obtain(e));
        }

        // findChildViewUnder returns null for touches outside any item, and those taps are not
        // reported.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.OnItemClick(rv, rv.getChildPosition(childView));
        }

        // Never intercepts, so the list and its items still receive every touch.
        return false;
    }
}
