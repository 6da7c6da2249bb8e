/*
 * Wraps a view's touch listener and delegates every event to the original, returning false when
 * there is none. It also keeps its own copy of the latest down or pointer-down event for later
 * reading.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseOnTouchWrapper implements View.OnTouchListener {
    private final View.OnTouchListener originalOnTouchListener;

    @Nullable
    private MotionEvent motionEvent = null;

    public BaseOnTouchWrapper(View.OnTouchListener originalOnTouchListener) {
        this.originalOnTouchListener = originalOnTouchListener;
    }

    @Nullable
    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public View.OnTouchListener getOriginalOnTouchListener() {
        return originalOnTouchListener;
    }

    @Override
    public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        if(action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_POINTER_DOWN) {
            // A copy is kept because the passed event may be recycled after dispatch. The
            // previous copy is released first.
            if (this.motionEvent != null) {
                this.motionEvent.recycle();
            }
            this.motionEvent = MotionEvent.obtain(motionEvent);
        }
        if(originalOnTouchListener != null) {
            return originalOnTouchListener.onTouch(view, motionEvent);
        } else {
            return false;
        }
    }

    /**
     * Takes ownership of the given event. The held copy is recycled unless it is that same object,
     * so an event still being held is never recycled.
     */
    public void setMotionEvent(@Nullable MotionEvent motionEvent) {
        if (this.motionEvent != null && this.motionEvent != motionEvent) {
            this.motionEvent.recycle();
        }
        this.motionEvent = motionEvent;
    }
}
