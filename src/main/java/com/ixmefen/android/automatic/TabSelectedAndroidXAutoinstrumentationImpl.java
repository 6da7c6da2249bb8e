/*
 * Wraps a Material TabLayout's tab selection for instrumentation and reports true once that wrap
 * is in place.
 */
package com.ixmefen.android.automatic;

import com.google.android.material.tabs.TabLayout;
import com.ixmefen.android.Utils;

/**
 * Instruments tab selection of a Material TabLayout (loaded by name by AndroidXSupportLibrary).
 */
public class TabSelectedAndroidXAutoinstrumentationImpl implements ReflectedAutoinstrumentationImpl {

    @Override
    public boolean instrument(final Object object) {
        // Any Throwable is passed to Utils.handleThrowable and reported as false.
        try {
            if (object instanceof TabLayout) {
                OnTabSelectedAndroidXWrapper.wrap((TabLayout) object);
                // Reports success as soon as wrap returns without throwing.
                return true;
            }
        } catch (final Throwable t) {
            Utils.handleThrowable(t);
        }
        return false;
    }
}
