/*
 * Adds Hilt injection to a fragment that must be a PlayerSettingsDetailFragment. On attach,
 * initContext wraps the host context once with FragmentComponentManager, and injectIfNeeded has
 * the lazily built component inject the fragment. getContext and onGetLayoutInflater then return
 * or use that wrapper, so lookups and inflated views see the component's context. The fields hold
 * per-instance state that the code shown sets once and never resets.
 */
package app.player.nav;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.player.presentation.settings.PlayerSettingsDetailFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager {
    public ContextWrapper baseContext;
    /**
     * Set only together with baseContext, so when this is true baseContext is non-null and
     * getContext returns it even while the fragment is detached.
     */
    public boolean hasHiltContext;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public HiltFragmentBase() {
        this.componentLock = new Object();
        this.injected = false;
    }

    public HiltFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
        this.componentLock = new Object();
        this.injected = false;
    }

    @Override
    public Context getContext() {
        // When detached with the flag false this returns null, as a plain Fragment would;
        // otherwise it returns the wrapper, building it now if needed.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initContext();
        return baseContext;
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A first attach passes because baseContext is null; a later attach to an activity other
        // than the one inside the kept wrapper fails the check.
        Preconditions:
        Preconditions.checkState(
                baseContext == null
                        || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        initContext();
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public void onAttach(final Context context) {
        // super.onAttach(context) may also call onAttach(Activity), so initContext and
        // injectIfNeeded can run twice for one attach; both ignore repeats.
        super.onAttach(context);
        initContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /** Returns the component manager, creating it on first use. */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            // The second null check under componentLock keeps two threads from each creating a
            // manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link FragmentComponentManager}; {@link #componentManager()} calls this only once.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void initContext() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Injects this Fragment if not already injected. */
    public void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so repeat calls skip. The casts throw if this is
            // not a PlayerSettingsDetailFragment or if the component lacks
            // PlayerSettingsDetailInjector.
            injected = true;
            ((PlayerSettingsDetailInjector) generatedComponent())
                    .injectPlayerSettingsDetailFragment((PlayerSettingsDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
