/*
 * Base fragment that performs Hilt member injection for the search result screen. On attach it
 * builds a context wrapper tied to this fragment and injects through the lazily created
 * FragmentComponentManager, whose component is cast to SearchResultInjector. getContext and
 * onGetLayoutInflater hand out wrapped contexts so views and lookups go through the fragment's
 * component. The activity form of onAttach also requires a repeat attach to come from the same
 * activity.
 */
package search3;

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

public abstract class HiltSearchFragment extends KKFragment implements GeneratedComponentManager{

    /**
     * Built once by ensureContext and kept afterwards, so getContext returns the same wrapper on
     * every call.
     */
    public ContextWrapper contextWrapper;
    /**
     * This is read from FragmentGetContextFix when the wrapper is first built. It lets getContext
     * return the wrapper even after the host context is gone.
     */
    public boolean usesCustomContext;

    /**
     * volatile so the double-checked read in getComponentManager sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads may run for the same attach; this flag keeps that to a single
     * injection.
     */
    public boolean injected = false;

    // Lazily created with double-checked locking.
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
     * Creates the {@link FragmentComponentManager}.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void ensureContext() {
        if (contextWrapper == null) {
            // Wraps whatever context the superclass reports on the first call; later calls leave
            // the wrapper unchanged.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            usesCustomContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Injects the fragment's members only once.
    public void inject() {
        if (!injected) {
            injected = true;
            ((SearchResultInjector) generatedComponent()).injectSearchResult((com.lanretix.android.raltenia.feature.search.presentation.SearchResultFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only when the superclass has no context and usesCustomContext is false;
        // otherwise the cached wrapper is returned, built on demand.
        if (super.getContext() == null && !usesCustomContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default one so view models can receive injected
        // dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        // super runs first so the host context exists before ensureContext wraps it.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapper built from the inflater itself, so views inflated
        // by this fragment see the fragment-level context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The fragment must not be attached again to a different activity.
        ContextWrapper wrapper = contextWrapper;
        // A first attach has no wrapper and always passes; a repeat attach must come from the
        // activity the existing wrapper belongs to, or checkState throws.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // On a repeat attach ensureContext keeps the existing wrapper and inject does nothing, so
        // no second injection happens.
        ensureContext();
        inject();
    }
}
