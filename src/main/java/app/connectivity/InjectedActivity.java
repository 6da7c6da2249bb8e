/*
 * Activity base that wires itself into a Hilt activity component and injects its members once a
 * context exists. The constructor registers a context-available listener. When that listener
 * fires, inject fetches the lazily created component manager, casts its component to
 * BootstrapInjector and injects this activity as a Bootstrap. The component manager is created at
 * most once, guarded by double-checked locking on lock, and the ViewModel factory is wrapped with
 * Hilt's activity factory.
 */
package app.connectivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.Bootstrap;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InjectedActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public InjectedActivity() {
        super();
        // Registered in the constructor so the listener is in place before the activity's context
        // becomes available.
        registerContextListener();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedActivity.this.inject();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        // The volatile field lets the unlocked first check see a fully built manager, and the
        // second check inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    // Runs the member injection only once, when the context becomes available.
    public void inject() {
        // The flag is set before injecting, so a repeated callback does nothing even if the first
        // injection threw.
        if (!injected) {
            injected = true;
            BootstrapInjector base = (BootstrapInjector) generatedComponent();
            // Requires the concrete activity to be a Bootstrap, or the explicit cast throws
            // ClassCastException.
            base.inject((Bootstrap) UnsafeCasts.unsafeCast(this));
        }
    }
}
