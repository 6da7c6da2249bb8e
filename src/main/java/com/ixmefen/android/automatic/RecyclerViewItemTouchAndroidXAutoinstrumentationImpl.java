/*
 * Wraps the item-touch handling of an AndroidX RecyclerView and reports whether the wrap took
 * hold.
 */
package com.ixmefen.android.automatic;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmefen.android.Utils;

/**
 * Instruments item taps of an AndroidX RecyclerView (loaded by name by AndroidXSupportLibrary).
 */
public class RecyclerViewItemTouchAndroidXAutoinstrumentationImpl implements ReflectedAutoinstrumentationImpl {

    @Override
    public boolean instrument(final Object object) {
        // Any Throwable from the check or the wrap goes to Utils.handleThrowable, and the call
        // then reports false.
        try {
            if (object instanceof RecyclerView) {
                // Returns the wrapper's own answer rather than assuming success.
                return RecyclerViewOnItemTouchAndroidXWrapper.wrap((RecyclerView) object);
            }
        } catch (final Throwable t) {
            Utils.handleThrowable(t);
        }
        return false;
    }
}
