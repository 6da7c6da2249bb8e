package subscription;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.f;

import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowFragment;
import util2.b_2;

/**
 * Sets up the component context once and injects the fragment once through the component manager.
 */
public abstract class InjectableFragment extends Fragment implements b_2 {
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;

    public volatile f componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Passes only when no context is cached yet or f.d of the cached wrapper is this activity;
        // the wrapper is never rebuilt, so a new activity would leave it stale.
        qj.c_2.c(
                wrapper == null || f.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        initContext();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    public final void initContext() {
        // Built only on the first attach; later attaches reuse the same wrapper and flag.
        if (componentContext == null) {
            componentContext = f.b(super.getContext(), this);
            disableGetContextFix = kj.a_2.a(super.getContext());
        }
    }

    public void inject() {
        // Set before the call so repeated onAttach calls inject only once.
        if (!injected) {
            injected = true;
            ((SubscriptionInjector) q())
                    .inject2((SubscriptionFlowFragment) qj.d_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // While detached this returns null, unless disableGetContextFix was set, in which case the
        // cached wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return nj.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around the context from f.c rather than returned as is.
        return layoutInflater.cloneInContext(f.c(layoutInflater, this));
    }

    public f createComponentManager() {
        return new f(this);
    }

    /**
     * inject casts this result to SubscriptionInjector, so the component manager must yield one.
     */
    @Override
    public final Object q() {
        return getComponentManager().q();
    }

    // Lazily creates the component manager using double-checked locking.
    public final f getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Re-checked under the lock so two threads racing past the first check create only
                // one manager; the volatile field publishes it.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
