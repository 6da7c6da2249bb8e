/*
 * Hilt injection base on KVFragmentBase for ExploreFragment. When the fragment attaches, it
 * creates a wrapped context once and injects itself through ComponentInjector. The injector comes
 * from the component of a FragmentComponentManager that is created lazily under a lock. getContext
 * returns the wrapper, not the raw host. Inflaters and the default ViewModel factory are routed
 * through Hilt. Both onAttach overloads run the same two steps, and the guards in those steps make
 * a repeat call harmless.
 */
package app.content.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.brivalor.toolkit.app.KKFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltKKFragment extends KVFragmentBase
        implements GeneratedComponentManager {

    /**
     * Volatile so a thread that sees a non-null value outside the lock also sees the finished
     * object.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public ContextWrapper contextWrapper;
    public boolean contextCreated;
    public boolean injected = false;

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    // Built at most once per fragment, even if several threads race to read the
                    // component.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Builds the wrapper once. contextCreated records whether FragmentGetContextFix is enabled, and
     * getContext uses it after detach.
     */
    public final void initializeContext() {
        if (contextWrapper == null) {
            // Built from the raw host context, so it needs super.onAttach to have run first; the
            // null check keeps the first wrapper for the fragment's lifetime.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        if (!injected) {
            // Flipped before the injector runs, so injection happens at most once, even when both
            // onAttach overloads fire or injection throws.
            injected = true;
            ComponentInjector fragmentInjector = (ComponentInjector) generatedComponent();
            // Fails with a ClassCastException unless the component implements ComponentInjector.
            // The unsafe cast assumes the concrete class is ExploreFragment.
            fragmentInjector.inject((ExploreFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Example: before onAttach, super.getContext() is null and contextCreated is false, so the
        // result is null. Once attached, the wrapper is created or reused.
        if (super.getContext() == null && !contextCreated) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory takes over ViewModel creation, and the default factory from super is
        // handed to it.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a Hilt wrapper of itself, so views it inflates carry this
        // fragment's component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a reattach to a different activity, which would leave the stored wrapper
        // pointing at the old one.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeContext();
        inject();
    }
}
