/*
 * Hilt injection base for OpenIDSubscriptionActivity. The constructor registers a
 * context-available listener. When the listener fires, inject takes the generated component from a
 * lazily built ActivityComponentManager and hands this instance to
 * OpenIDSubscriptionActivityInjector. The default ViewModel factory is replaced with Hilt's
 * activity factory.
 */
package app.subscription2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltOpenIDActivity extends AppCompatActivity
        implements GeneratedComponentManager {

    /**
     * Volatile so the double-checked locking in componentManager publishes a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Keeps inject to a single run even if the listener fires again.
     */
    public boolean injected = false;

    public HiltOpenIDActivity() {
        // Registered in the constructor so that it is in place before the activity's context
        // becomes available, which happens during onCreate.
        registerContextListener();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final void registerContextListener() {
        // Inject members once a context is available.
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    // Only the thread that still sees null while holding the lock creates the
                    // manager.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // Set before injecting, so a second call returns at once even if the first injection
            // threw.
            injected = true;
            OpenIDSubscriptionActivityInjector activityInjector =
                    ((OpenIDSubscriptionActivityInjector)
                            generatedComponent());
            // Requires the component to implement the injector interface and this object to be an
            // OpenIDSubscriptionActivity.
            activityInjector.injectOpenIDSubscriptionActivity((OpenIDSubscriptionActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
