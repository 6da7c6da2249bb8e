/*
 * Base fragment that connects a Hilt component to itself: on attach it builds a context wrapper
 * once, then injects dependencies once through the generated component. The component manager is
 * created lazily under a lock and returned through generatedComponent, which injectFragment casts
 * to UpdateEmailVerificationFragmentInjector. getContext and the layout inflater both hand out
 * wrapped contexts, and the default view model factory is replaced by Hilt's. Both onAttach
 * overloads call initContext before injectFragment, so the wrapper exists before injection runs.
 */
package app.login.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TelasaIdUpdateEmailVerificationFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltInjectableFragment extends Fragment implements GeneratedComponentManager {

    /*
     * Cached ContextWrapper for injection
     */
    public ContextWrapper contextWrapper;
    /**
     * Set alongside contextWrapper from the get-context fix flag; getContext reads it to decide
     * whether to return null before attach.
     */
    public boolean contextFixEnabled;

    /** Flag to check if injection is complete, Inject must be called once and only once. */
    public boolean injected = false;

    /**
     * Volatile so the unsynchronized first read in componentManager() sees a fully built manager
     * published by another thread.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Final lock object guarding creation of componentManager, so every thread synchronizes on the
     * same monitor.
     */
    public final Object componentLock = new Object();

    /** Creates the component manager once, using double-checked locking. */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a {@link FragmentComponentManager} for this component. Override if a different
     * implementation is required.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Creates the context wrapper on first use. */
    public final void initContext() {
        // Only the first call builds the wrapper; later calls keep it, which is why
        // onAttach(Activity) can compare the wrapper's activity with a new one.
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public HiltInjectableFragment() {
        super();
    }

    public HiltInjectableFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public void injectFragment() {
        // Make sure this isn't called more than once
        if (!injected) {
            injected = true;
            // The generated component must implement the update-email-verification injector
            // interface, or this cast throws ClassCastException.
            UpdateEmailVerificationFragmentInjector injector = (UpdateEmailVerificationFragmentInjector) generatedComponent();
            // The concrete subclass must be a TelasaIdUpdateEmailVerificationFragment for this
            // cast to succeed.
            injector.injectUpdateEmailVerificationFragment((TelasaIdUpdateEmailVerificationFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Before attach super.getContext() is null; unless contextFixEnabled is set, null is
        // returned rather than building a wrapper around a null context.
        if (super.getContext() == null && !contextFixEnabled) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so view models requested from this fragment are
        // created through Hilt's factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is built before injection; on a repeated attach both the wrapper and the
        // injected flag are already set, so neither step repeats.
        initContext();
        injectFragment();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rejects reattaching to a different activity: once a wrapper exists, its activity must be
        // the one now attaching, otherwise IllegalStateException is thrown.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        initContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a context wrapped for this fragment, so views inflated here get
        // the fragment's wrapped context.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Goes through the lazy accessor, so the first call here also creates the component
        // manager.
        return componentManager().generatedComponent();
    }
}
