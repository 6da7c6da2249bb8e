/*
 * Gives a fragment Hilt dependency injection. A lazily built FragmentComponentManager yields the
 * generated component, which is cast to MyPageInjector to inject the MyPageFragment subclass. On
 * attach, the host context is wrapped in a Hilt ContextWrapper, which getContext returns and
 * layout inflation uses. The default ViewModel factory is also wrapped with Hilt's. Both onAttach
 * overloads run initContext and then inject.
 */
package mypage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.brivalor.toolkit.app.KKFragment;
import com.lanretix.android.raltenia.feature.mypage.presentation.MyPageFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base class for fragments with Hilt.
 */
public abstract class BaseHiltFragment extends KKFragment implements GeneratedComponentManager {
    public final Object componentLock = new Object();
    public ContextWrapper componentContext;
    public boolean contextInjected;
    /**
     * Volatile so that double-checked locking in getComponentManager publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean injected = false;

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // The second check under the lock keeps two threads that both passed the outer
                // check from building two managers.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory, called at most once because of the locking in getComponentManager.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final void initContext() {
        // The wrapper is built once, and onAttach(Activity) relies on this first wrapper to detect
        // a reattach to a different activity.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records the get-context fix flag, which getContext uses to decide whether to keep
            // returning the wrapper once the fragment has no host context.
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        // Requires the generated component to implement MyPageInjector and the runtime instance to
        // be a MyPageFragment, otherwise the cast throws ClassCastException.
        if (!injected) {
            // The flag is set before injecting, so a second call from the other onAttach overload
            // does nothing.
            injected = true;
            ((MyPageInjector) generatedComponent()).injectMyPage(
                    (MyPageFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Without a host context, this returns null unless the fix flag is disabled, in which case
        // the wrapper is returned.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is wrapped around the default one, so Hilt-annotated ViewModels can be
        // created.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onAttach(final Context context) {
        // AndroidX Fragment.onAttach(Context) forwards to onAttach(Activity) when an activity
        // hosts it, so both overrides can run for one attach.
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater receive the Hilt wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to a
        // different activity.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
