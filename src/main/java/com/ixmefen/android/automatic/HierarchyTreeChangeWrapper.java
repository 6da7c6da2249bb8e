/*
 * Chains a listener for child add and remove events in front of a ViewGroup's existing one, so
 * that each added child is instrumented and each removed child is deinstrumented. wrap installs it
 * and unwrap puts back the wrapped listener, which may be null.
 */
package com.ixmefen.android.automatic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixmefen.android.Utils;

public final class HierarchyTreeChangeWrapper implements ViewGroup.OnHierarchyChangeListener {

    private final ViewGroup.OnHierarchyChangeListener delegate;

    private final boolean allowWebViewSessionSharing;

    private HierarchyTreeChangeWrapper(final ViewGroup.OnHierarchyChangeListener delegate, final boolean allowWebViewSessionSharing) {
        this.delegate = delegate;
        this.allowWebViewSessionSharing = allowWebViewSessionSharing;
    }

    public static void unwrap(final ViewGroup view) {
        try {
            final ViewGroup.OnHierarchyChangeListener listener = AutoUtils.getHierarchyChangeListener(view);

            if (listener == null)
                return;

            if (listener instanceof HierarchyTreeChangeWrapper)
                AutoUtils.setOnHierarchyChangeListener(view, ((HierarchyTreeChangeWrapper) listener).delegate);
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
        }
    }

    /**
     * Returns true when a wrapper is already present, so no second one is stacked, or when some
     * other listener was replaced; returns false when there was none or on error.
     */
    public static boolean wrap(final ViewGroup view, final boolean allowWebViewSessionSharing) {
        try {
            final ViewGroup.OnHierarchyChangeListener listener = AutoUtils.getHierarchyChangeListener(view);
            final boolean hadNativeListener = listener != null;

            if (listener instanceof HierarchyTreeChangeWrapper)
                return true;

            AutoUtils.setOnHierarchyChangeListener(view, new HierarchyTreeChangeWrapper(listener, allowWebViewSessionSharing));

            return hadNativeListener;
        } catch (final Throwable e) {
            Utils.handleThrowable(e);
            return false;
        }
    }

    /**
     * The wrapped listener runs first, so it sees the child before instrumentation is applied.
     */
    @Override
    public void onChildViewAdded(@NonNull final View parent, final View child) {
        if (delegate != null)
            delegate.onChildViewAdded(parent, child);

        // The child's listener state is derived from the parent, starting from an empty state.
        AutoInstrument.instrument(child, AutoInstrument.getListenerStateForHierarchy(parent, new ListenerStates()), allowWebViewSessionSharing);
    }

    @Override
    public void onChildViewRemoved(final View parent, final View child) {
        if (delegate != null)
            delegate.onChildViewRemoved(parent, child);

        // Deinstrumentation also follows the wrapped listener, with the same session sharing flag
        // that was given to wrap.
        AutoInstrument.deinstrument(child, allowWebViewSessionSharing);
    }
}
