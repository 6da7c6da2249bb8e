/*
 * Hilt injection base for SettingsFragmentV2. On attach it builds one wrapper around the host
 * context and injects itself through SettingsFragmentInjector, which the generated component
 * supplies. That component comes from a FragmentComponentManager created on first use with
 * double-checked locking. getContext serves the wrapper, while inflation and the default ViewModel
 * factory go through Hilt. Both onAttach overloads call initializeContext and then inject, and
 * both steps do nothing on a second call.
 */
package app.content.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.fragment.SettingsFragmentV2;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltSettingsFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Volatile, so the unlocked read in componentManager cannot see a half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public ContextWrapper contextWrapper;
    public boolean contextCreated;
    public boolean injected = false;

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized(this.lock) {
                if (this.componentManager == null) {
                    // The second null check under the lock stops a second creation if another
                    // thread won the race.
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Wraps the host context on first use only, so super.getContext() must already be non-null.
     * contextCreated stores isFragmentGetContextFixDisabled for that context, and getContext reads
     * it.
     */
    public final void initializeContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        if (!this.injected) {
            // Marked before injection, so a re-entrant or repeated call returns at once, even if
            // injection later throws.
            this.injected = true;
            // The generated component must implement SettingsFragmentInjector, and this instance
            // must really be a SettingsFragmentV2.
            SettingsFragmentInjector fragmentInjector = (SettingsFragmentInjector)this.generatedComponent();
            fragmentInjector.injectSettingsFragment((SettingsFragmentV2) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public Context getContext() {
        // Without a host, null is returned unless contextCreated is true. In that case the wrapper
        // made at attach is handed back.
        if (super.getContext() == null && !this.contextCreated) {
            return null;
        } else {
            this.initializeContext();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // super runs first so the host context exists before it is wrapped.
        super.onAttach(context);
        this.initializeContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses a Hilt wrapper of the original, so inflated views reach this
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach, when the wrapper is null, or on a reattach to the same
        // activity; any other activity fails the check.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.inject();
    }
}
