/*
 * Records tab selections on a TabLayout that holds a single selected listener. It sets a wrapper
 * as that listener through a reflected setOnTabSelectedListener and as each tab view's touch
 * listener, then forwards every callback to the listener it replaced. The setter's parameter type
 * is chosen by scanning TabLayout's nested classes. The looked-up method is cached once in a
 * static AtomicReference shared by all instances. Unwrapping sets the captured original back
 * through the same setter, since setting replaces whatever was there.
 */
package com.ixmefen.android.automatic;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Auto-Instrumentation wrapper for {@link TabLayout} tab selection.
 */
public class OnTabSelectedWrapper extends BaseOnTouchWrapper implements TabLayout.OnTabSelectedListener, WrappedListener {

    private static final AtomicReference<ReflectedMethod> reflectedOnTabSelectedListenerMethodApiLevel28 = new AtomicReference<>();

    private final TabLayout tabLayout;
    private final TabLayout.OnTabSelectedListener originalListener;

    public OnTabSelectedWrapper(TabLayout tabLayout, TabLayout.OnTabSelectedListener originalListener, View.OnTouchListener originalOnTouchListener) {
        super(originalOnTouchListener);
        this.tabLayout = tabLayout;
        this.originalListener = originalListener;
    }

    /**
     * Prefers BaseOnTabSelectedListener when TabLayout declares it, otherwise
     * OnTabSelectedListener. It returns null when neither is among the nested classes or when a
     * Throwable occurs.
     */
    @Nullable
    private static Class getOnTabSelectedListenerClass() {
        try {
            Class[] innerClasses = TabLayout.class.getDeclaredClasses();

            // Referencing BaseOnTabSelectedListener can raise NoClassDefFoundError where that
            // class does not exist. Catching it lets the scan fall back to OnTabSelectedListener.
            try {
                for (Class clazz : innerClasses) {
                    if (clazz.equals(TabLayout.BaseOnTabSelectedListener.class)) {
                        return clazz;
                    }
                }
            } catch (NoClassDefFoundError ignored) {}

            for (Class clazz : innerClasses) {
                if (clazz.equals(TabLayout.OnTabSelectedListener.class)) {
                    return clazz;
                }
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }

        return null;
    }

    @Nullable
    public static TabLayout.OnTabSelectedListener getTabLayoutOnTabSelectedListener(TabLayout tabLayout) {
        TabLayout.OnTabSelectedListener listener;
        // Each field name is tried in order and the first non-null listener wins. The last
        // lookup's result is returned as is, so null means none of the three lookups returned a
        // listener.
        try {
            listener = (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout, "mOnTabSelectedListener");
            if (listener != null) {
                return listener;
            }

            listener = (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout, "mSelectedListener");
            if (listener != null) {
                return listener;
            }

            return (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout,"selectedListener");
        } catch (Throwable e) {
            Utils.handleThrowable(e);
            return null;
        }
    }

    private static void invokeOnTabSelectedListenerMethodApiLevel28(TabLayout tabLayout, TabLayout.OnTabSelectedListener listener) {
        try {
            ReflectedMethod reflectedMethod = reflectedOnTabSelectedListenerMethodApiLevel28.get();

            // The setter is looked up on the first call only. A missing method is cached as
            // invalid, after which every call returns without doing anything.
            if (reflectedMethod == null) {
                try {
                    Method method = TabLayout.class.getDeclaredMethod("setOnTabSelectedListener", getOnTabSelectedListenerClass());
                    method.setAccessible(true);
                    reflectedMethod = new ReflectedMethod(true, method);
                } catch (NoSuchMethodException e) {
                    reflectedMethod = new ReflectedMethod(false, null);
                }

                reflectedOnTabSelectedListenerMethodApiLevel28.set(reflectedMethod);
            }

            if (!reflectedMethod.isValid) {
                return;
            }

            // Failures raised by the setter or by access checks are dropped silently. Other
            // Throwables go to Utils.handleThrowable.
            try {
                reflectedMethod.method.invoke(tabLayout, listener);
            } catch (InvocationTargetException | IllegalAccessException ignored) {}
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Removal is a plain set of the given listener, which replaces the wrapper. unwrap passes the
     * captured original, which may be null.
     */
    private static void removeOnTabSelectedListenerMethodApiLevel28(TabLayout tabLayout, TabLayout.OnTabSelectedListener listener) {
        try {
            invokeOnTabSelectedListenerMethodApiLevel28(tabLayout, listener);
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    public static void unwrap(@NonNull TabLayout tabLayout) {
        try {
            TabLayout.OnTabSelectedListener listener = getTabLayoutOnTabSelectedListener(tabLayout);

            if (listener == null) {
                return;
            }

            // Only a wrapper of this class is replaced by its captured original. Any other
            // listener is left in place.
            if (listener instanceof OnTabSelectedWrapper) {
                listener = ((OnTabSelectedWrapper) listener).originalListener;
                removeOnTabSelectedListenerMethodApiLevel28(tabLayout, listener);
            }

            // Each tab view is checked on its own, and only those holding this wrapper get their
            // original touch listener back.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                ViewGroup mTabViewGroup = (ViewGroup) tabLayout.getChildAt(0);
                View tabView = mTabViewGroup.getChildAt(i);
                View.OnTouchListener tabTouchListener = AutoUtils.getOnTouchListener(tabView);
                if (tabTouchListener instanceof OnTabSelectedWrapper) {
                    View.OnTouchListener strippedListener = ((OnTabSelectedWrapper) tabTouchListener).getOriginalOnTouchListener();
                    AutoUtils.setOnTouchListener(tabView, strippedListener);
                }
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    public static void wrap(@NonNull TabLayout tabLayout) {
        try {
            TabLayout.OnTabSelectedListener listener = getTabLayoutOnTabSelectedListener(tabLayout);
            // The touch listener kept for forwarding is read from the TabLayout itself, not from a
            // tab view.
            View.OnTouchListener touchListener = AutoUtils.getOnTouchListener(tabLayout);

            // An existing wrapper of any WrappedListener kind stops the call, so wrapping twice
            // does not nest wrappers.
            boolean shouldWrap = listener instanceof WrappedListener;
            if (shouldWrap) {
                return;
            }

            OnTabSelectedWrapper wrapped = new OnTabSelectedWrapper(tabLayout, listener, touchListener);

            // Setting the wrapper replaces the previous single listener, so no separate removal
            // step is needed first.
            invokeOnTabSelectedListenerMethodApiLevel28(tabLayout, wrapped);

            // Only the tabs present now get the wrapper as their touch listener.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                ViewGroup mTabViewGroup = (ViewGroup) tabLayout.getChildAt(0);
                AutoUtils.setOnTouchListener(mTabViewGroup.getChildAt(i), wrapped, true);
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (originalListener != null) {
            originalListener.onTabReselected(tab);
        }
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        try {
            AutoInstrument.updateLastInteraction(null, false);

            // A tab without text sends a null category.
            CharSequence selected = tab.getText();
            String category = null;
            if (selected != null) {
                category = String.valueOf(selected);
            }

            String tabLayoutName = Utils.getName(tabLayout);
            String tabLayoutIdentifier = Utils.getIdentifier(tabLayout);
            String tabLayoutFormName = Utils.getFormName(tabLayout);
            String tabLayoutFormIdentifier = Utils.getFormIdentifier(tabLayout);

            // The stored touch event is copied, so the record has its own event, independent of
            // the stored one cleared in finally.
            MotionEvent motionEvent = null;
            if (getMotionEvent() != null) {
                motionEvent = MotionEvent.obtain(getMotionEvent());
            }

            AutoUtils.getApi().sendListItemSelect(tabLayoutName, tabLayoutIdentifier, category, tabLayoutFormName, tabLayoutFormIdentifier, tabLayout.getSelectedTabPosition(), motionEvent, AutoUtils.getSensorEvent(), DataCaptureType.AUTOMATIC);
            Utils.getIntegrationService().sendNavigate(tab);

        } catch (Throwable e) {
            Utils.handleThrowable(e);
        } finally {
            // Forwarding in finally means the original listener always sees the selection even if
            // recording throws. Clearing the stored event keeps a later selection without a new
            // touch from reusing this one.
            if (originalListener != null) {
                originalListener.onTabSelected(tab);
            }
            setMotionEvent(null);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (originalListener != null) {
            originalListener.onTabUnselected(tab);
        }
    }
}
