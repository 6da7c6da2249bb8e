package app.contentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.fragment.contentDetail.LiveVideoContainerDetailFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.content.ui.KVListFragmentBase;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment base that creates its component lazily and injects itself when attached.
 */
public abstract class HiltInjectedFragment
        extends KVListFragmentBase
        implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    // Whether getContext() returns the wrapper even while the base context is missing.
    public boolean contextAttached;
    /**
     * volatile together with componentLock gives double-checked locking, so the manager is created
     * at most once even when generatedComponent is called from several threads.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Returns the component manager for use in this fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager. Override to provide a custom {@link
     * FragmentComponentManager}.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The wrapper is built from the first base context only. Later calls leave both the wrapper
     * and contextAttached unchanged.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Both onAttach overloads call this, and the flag makes injection happen at most once.
     */
    public void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a failing inject is not retried on a later
            // attach.
            injected = true;
            ((contentdetail.ContentDetailFragmentInjector) generatedComponent()).inject((LiveVideoContainerDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // Returns the wrapped context, or null when there is no base context to wrap.
    @Override
    public Context getContext() {
        // Before attach this returns null, unless an earlier initContextWrapper set
        // contextAttached.
        if (super.getContext() == null && !contextAttached) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    // Set the context wrapper if it wasn't set before.
    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through this inflater get a context that wraps this fragment's component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Returns the generated component of this fragment.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Set the context wrapper if it wasn't set before.
    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper contextWrapper = this.contextWrapper;
        // If the fragment is reattached to a different activity, the existing wrapper would still
        // point at the old one. The check rejects that case before the wrapper is reused.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    public boolean injected = false;

}
