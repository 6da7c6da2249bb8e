package com.ixmefen.android.automatic;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixmefen.android.Utils;

/**
 * The Class FragmentLifecycleCallbacksImpl.
 */
public class FragmentLifecycleCallbacksImpl implements ReflectedAutoinstrumentationImpl {

    /**
     * Instruments the application programmatically for fragment navigation.
     *
     * @param object The object to be instrumented
     *
     * @return true if the instrumentation successful else false
     */
    @Override
    public boolean instrument(final Object object) {
        // Only a FragmentActivity has a support fragment manager; any other object returns false.
        try {
            final FragmentManager supportFragmentManager;
            if (object instanceof FragmentActivity)
                supportFragmentManager = ((FragmentActivity) object).getSupportFragmentManager();
            else
                supportFragmentManager = null;

            if (supportFragmentManager != null) {
                //the following code allows to check if the fragmentLifeCycle object is already updated from previous.
                // that is avoiding multiple instances and limiting the instances to 1.

                if (!Utils.getSupportLibrary().isFragmentLifeCycleCallbackAlreadyPresent(supportFragmentManager)) {
                    // true also covers child fragments nested in other fragments. The presence
                    // check keeps this to one registration per manager.
                    supportFragmentManager.registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksListener(), true);
                }

                // Returns true even when the callbacks were already registered.
                return true;
            }
        } catch (final Throwable t) {
            Utils.handleThrowable(t);
        }

        return false;
    }
}
