/*
 * Records tab selections on a material TabLayout. It installs a wrapper as the layout's tab
 * selected listener and as the touch listener of each tab view, then forwards every callback to
 * the listener it replaced. The current listener is found by reading TabLayout fields by name.
 * Listeners are added and removed through reflected addOnTabSelectedListener and
 * removeOnTabSelectedListener methods, each looked up once and cached in a static AtomicReference
 * shared by all instances. wrap removes the existing listener before adding the wrapper, and
 * unwrap removes the wrapper and adds back its captured listener. Tab views are taken as the
 * children of the TabLayout's first child.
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
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Auto-Instrumentation wrapper for {@link TabLayout} tab selection (Android X-specific).
 */
public class OnTabSelectedAndroidXWrapper extends BaseOnTouchWrapper implements TabLayout.OnTabSelectedListener, WrappedListener {

    /**
     * Cached lookup results for the reflected add and remove methods. Each is null until the first
     * call, then holds either a usable method or an invalid marker for the life of the process.
     */
    private static final AtomicReference<ReflectedMethod> reflectedOnTabSelectedListenerMethodApiLevel28 = new AtomicReference<>();
    private static final AtomicReference<ReflectedMethod> reflectedRemoveOnTabSelectedListenerMethodApiLevel28 = new AtomicReference<>();

    /**
     * The layout whose name, identifiers and selected position are reported on each selection.
     */
    private final TabLayout tabLayout;
    private final TabLayout.OnTabSelectedListener originalListener;

    public OnTabSelectedAndroidXWrapper(TabLayout tabLayout, TabLayout.OnTabSelectedListener originalListener, View.OnTouchListener originalOnTouchListener) {
        super(originalOnTouchListener);
        this.tabLayout = tabLayout;
        this.originalListener = originalListener;
    }

    @Nullable
    public static TabLayout.OnTabSelectedListener getTabLayoutOnTabSelectedListener(TabLayout tabLayout) {
        TabLayout.OnTabSelectedListener listener;
        // Field names are tried in turn and the first non-null listener is returned, so the same
        // lookup works whichever of these fields holds the listener.
        try {
            listener = (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout, "mOnTabSelectedListener");
            if (listener != null) {
                return listener;
            }

            listener = (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout, "mSelectedListener");
            if (listener != null) {
                return listener;
            }

            // When the layout keeps a list of listeners, a wrapper in that list is returned ahead
            // of anything else, so wrap and unwrap can detect it.
            ArrayList listenerList = (ArrayList) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout,"selectedListeners");

            for (Object tabListener : listenerList) {
                if (tabListener instanceof WrappedListener) {
                    return (TabLayout.OnTabSelectedListener) tabListener;
                }
            }

            // Any Throwable during these lookups, including iterating a missing list, goes to
            // Utils.handleThrowable and yields null.
            return (TabLayout.OnTabSelectedListener) AutoUtils.getListenerApiLevel1(TabLayout.class, tabLayout,"selectedListener");
        } catch (Throwable e) {
            Utils.handleThrowable(e);
            return null;
        }
    }

    /**
     * Tries addOnTabSelectedListener taking OnTabSelectedListener, then the one taking BaseOnTabSelectedListener. If
     * neither exists, the invalid result is cached and every later call does nothing.
     */
    private static void invokeOnTabSelectedListenerMethodApiLevel28(TabLayout mTabLayout, TabLayout.OnTabSelectedListener listener) {
        try {
            ReflectedMethod reflectedMethod = reflectedOnTabSelectedListenerMethodApiLevel28.get();

            // Only the first call does the reflective lookup. Two threads racing here would each
            // do the lookup and store an equivalent result.
            if (reflectedMethod == null) {
                try {
                    Method method = TabLayout.class.getDeclaredMethod("addOnTabSelectedListener", TabLayout.OnTabSelectedListener.class);
                    method.setAccessible(true);
                    reflectedMethod = new ReflectedMethod(true, method);
                } catch (NoSuchMethodException e) {
                    try {
                        Method method = TabLayout.class.getDeclaredMethod("addOnTabSelectedListener", TabLayout.BaseOnTabSelectedListener.class);
                        method.setAccessible(true);
                        reflectedMethod = new ReflectedMethod(true, method);
                    } catch (NoSuchMethodException e2) {
                        reflectedMethod = new ReflectedMethod(false, null);
                    }
                }
                reflectedOnTabSelectedListenerMethodApiLevel28.set(reflectedMethod);
            }

            if (!reflectedMethod.isValid) {
                return;
            }

            // Failures raised by the invoked method or by access checks are dropped silently.
            // Other Throwables reach the outer handler.
            try {
                reflectedMethod.method.invoke(mTabLayout, listener);
            } catch (InvocationTargetException | IllegalAccessException ignored) {}
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Same lookup and caching as the add path, trying removeOnTabSelectedListener with OnTabSelectedListener and then with BaseOnTabSelectedListener.
     */
    private static void invokeRemoveOnTabSelectedListenerMethodApiLevel28(TabLayout mTabLayout, TabLayout.OnTabSelectedListener listener) {
        try {
            ReflectedMethod reflectedMethod = reflectedRemoveOnTabSelectedListenerMethodApiLevel28.get();

            if (reflectedMethod == null) {
                try {
                    Method method = TabLayout.class.getDeclaredMethod("removeOnTabSelectedListener", TabLayout.OnTabSelectedListener.class);
                    method.setAccessible(true);
                    reflectedMethod = new ReflectedMethod(true, method);
                } catch (NoSuchMethodException e) {
                    try {
                        Method method = TabLayout.class.getDeclaredMethod("removeOnTabSelectedListener", TabLayout.BaseOnTabSelectedListener.class);
                        method.setAccessible(true);
                        reflectedMethod = new ReflectedMethod(true, method);
                    } catch (NoSuchMethodException e2) {
                        reflectedMethod = new ReflectedMethod(false, null);
                    }
                }
                reflectedRemoveOnTabSelectedListenerMethodApiLevel28.set(reflectedMethod);
            }

            if (!reflectedMethod.isValid) {
                return;
            }

            try {
                reflectedMethod.method.invoke(mTabLayout, listener);
            } catch (InvocationTargetException | IllegalAccessException ignored) {}
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    public static void unwrap(@NonNull TabLayout tabLayout) {
        try {
            TabLayout.OnTabSelectedListener listener = getTabLayoutOnTabSelectedListener(tabLayout);
            // The touch listener is read from the first tab view only, and only when the layout
            // has tabs, since wrap gave every tab view the same wrapper.
            View.OnTouchListener touchListener = tabLayout.getTabCount() > 0 ? AutoUtils.getOnTouchListener(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)) : null;

            if (listener == null) {
                return;
            }

            // The wrapper is removed before the original is added back, so the layout does not
            // hold both. A null original is not added back.
            if (listener instanceof WrappedListener) {
                invokeRemoveOnTabSelectedListenerMethodApiLevel28(tabLayout, listener);
                if (listener instanceof OnTabSelectedAndroidXWrapper && ((OnTabSelectedAndroidXWrapper) listener).originalListener != null) {
                    invokeOnTabSelectedListenerMethodApiLevel28(tabLayout, ((OnTabSelectedAndroidXWrapper) listener).originalListener);
                }
            }

            // One stripped listener is set on every tab view because wrap gave all of them the
            // same wrapper.
            if (touchListener instanceof WrappedListener) {
                View.OnTouchListener strippedListener = ((OnTabSelectedAndroidXWrapper) touchListener).getOriginalOnTouchListener();
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ViewGroup mTabViewGroup = (ViewGroup) tabLayout.getChildAt(0);
                    AutoUtils.setOnTouchListener(mTabViewGroup.getChildAt(i), strippedListener);
                }
            }
        } catch (Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    public static void wrap(@NonNull TabLayout tabLayout) {
        try {
            TabLayout.OnTabSelectedListener listener = getTabLayoutOnTabSelectedListener(tabLayout);
            // Unlike unwrap, the touch listener kept for forwarding comes from the TabLayout
            // itself rather than from a tab view.
            View.OnTouchListener touchListener = AutoUtils.getOnTouchListener(tabLayout);

            // A layout whose listener is already a wrapper is left alone, so repeated wrap calls
            // do not stack wrappers.
            boolean shouldWrap = listener instanceof WrappedListener;
            if (shouldWrap) {
                return;
            }

            OnTabSelectedAndroidXWrapper wrapped = new OnTabSelectedAndroidXWrapper(tabLayout, listener, touchListener);

            // The existing listener is removed before the wrapper is added. Selections then reach
            // it only through the wrapper and are not delivered twice.
            if (listener != null) {
                invokeRemoveOnTabSelectedListenerMethodApiLevel28(tabLayout, listener);
            }
            invokeOnTabSelectedListenerMethodApiLevel28(tabLayout, wrapped);

            // Each tab present at this moment gets the wrapper as its touch listener. Tabs added
            // later are not covered by this loop.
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
            // No view is passed here, unlike the seek bar path, since the selection is reported
            // for the layout.
            AutoInstrument.updateLastInteraction(null, false);

            // The tab text becomes the category. A tab with no text sends a null category rather
            // than the string "null".
            CharSequence selected = tab.getText();
            String category = null;
            if (selected != null) {
                category = String.valueOf(selected);
            }

            String tabLayoutName = Utils.getName(tabLayout);
            String tabLayoutIdentifier = Utils.getIdentifier(tabLayout);
            String tabLayoutFormName = Utils.getFormName(tabLayout);
            String tabLayoutFormIdentifier = Utils.getFormIdentifier(tabLayout);

            // The stored touch event is copied, so the record owns its own event, independent of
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
            // The original listener is called in finally, so it always sees the selection even
            // when recording throws. The stored event is cleared so that a later selection without
            // a new touch sends none.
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
