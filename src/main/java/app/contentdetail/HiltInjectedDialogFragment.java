/*
 * Wires Hilt injection into a dialog fragment by hand. A FragmentComponentManager is created
 * lazily under a lock. The fragment's context and layout inflater are wrapped so that Hilt can
 * reach the fragment component. Whichever onAttach overload runs first injects the fragment
 * through the generated component, exactly once. getContext and both onAttach methods go through
 * initContextWrapper, so the context wrapper is built a single time and then reused.
 */
package app.contentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.fragment.contentDetail.SeasonsDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltInjectedDialogFragment extends AppCompatDialogFragment
        implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    // Whether getContext() returns the wrapper even while the base context is missing.
    public boolean contextAttached;
    /**
     * volatile together with componentLock gives double-checked locking, so the manager is created
     * at most once even if several threads ask for it.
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

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            // Built only on the first call; later attaches keep this wrapper. For that reason
            // onAttach(Activity) checks that the wrapper belongs to the activity being attached.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Both onAttach overloads call this, and the flag makes every call after the first a no-op.
     */
    public void injectOnce() {
        if (!injected) {
            // The explicit cast to SeasonsDialogFragment throws ClassCastException for any other
            // subclass, because unsafeCast performs no check of its own.
            injected = true;
            ((contentdetail.EpisodeFragmentInjector) generatedComponent()).inject((SeasonsDialogFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // Returns the wrapped context, or null when there is no base context to wrap.
    @Override
    public Context getContext() {
        // Gives null only when there is no base context and contextAttached is false. Otherwise
        // the wrapper is built if needed.
        if (super.getContext() == null && !contextAttached) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt wrap the default factory, so ViewModels created here can be injected.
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
        // Inflated views get a context wrapped around this fragment, so Hilt can reach the
        // fragment component through them.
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
        // Throws IllegalStateException when the existing wrapper belongs to a different activity,
        // which happens if this fragment outlives its first host.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    /**
     * Set to true by injectOnce just before the first injection.
     */
    public boolean injected = false;
}
