/*
 * Hilt injection base for SimpleWebViewFragment. On attach it wraps the host context once and
 * injects itself through SimpleWebViewFragmentInjector. The injector is taken from the component
 * of a lazily created FragmentComponentManager. getContext returns that wrapper. Layout inflation
 * and the default ViewModel factory are routed through Hilt. Two constructors let a subclass
 * either build its own view or pass a content layout id. The repeat-call guards in
 * initializeContext and inject keep the two onAttach paths from wrapping or injecting twice.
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

import com.lanretix.android.raltenia.fragment.SimpleWebViewFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltSimpleWebViewFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Volatile so the lock-free read in componentManager sees only a completely constructed
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();
    public ContextWrapper contextWrapper;
    public boolean contextCreated;
    public boolean injected;

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized(this.lock) {
                if (this.componentManager == null) {
                    // Only the thread that finds it still null while holding the lock creates the
                    // manager.
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void initializeContext() {
        // Relies on super.getContext() being set, which onAttach ensures by calling super first;
        // once built, the wrapper is never replaced.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        if (!this.injected) {
            // Raised before the injector runs, so injection happens once even if both onAttach
            // overloads fire or the first attempt throws.
            this.injected = true;
            // Needs the component to implement SimpleWebViewFragmentInjector, and this object to
            // be a SimpleWebViewFragment at runtime.
            SimpleWebViewFragmentInjector fragmentInjector = (SimpleWebViewFragmentInjector)this.generatedComponent();
            fragmentInjector.injectSimpleWebViewFragment((SimpleWebViewFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public Context getContext() {
        // Returns null only when there is no host and contextCreated is false; otherwise it
        // returns the existing wrapper or builds one from the attached host.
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
        super.onAttach(context);
        this.initializeContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a Hilt-wrapped context linked to this fragment instead of the plain
        // host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * No layout id, so the subclass provides its view in onCreateView.
     */
    public HiltSimpleWebViewFragment() {
        this.injected = false;
    }

    /**
     * Passes the layout id to the androidx Fragment constructor, whose default onCreateView
     * inflates it.
     */
    public HiltSimpleWebViewFragment(int contentLayoutId) {
        super(contentLayoutId);
        this.injected = false;
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checks that any reattach is to the activity that the stored wrapper resolves to.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.inject();
    }
}
