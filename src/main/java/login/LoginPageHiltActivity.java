/*
 * Base activity that performs Hilt member injection for the login page. The constructor registers
 * a context-available listener, so inject runs when the activity gets its context; inject casts
 * the component of the lazily built ActivityComponentManager to LoginPageInjector and passes this
 * activity as a LoginPageActivity. getDefaultViewModelProviderFactory wraps the default factory
 * with Hilt's activity factory so view models can receive injected dependencies.
 */
package login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class LoginPageHiltActivity extends AppCompatActivity implements GeneratedComponentManager {
    /**
     * volatile so the double-checked read in getComponentManager sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Keeps injection to one run even if the context listener fires more than once.
     */
    public boolean injected = false;

    public LoginPageHiltActivity() {
        super();
        // Registering in the constructor puts the listener in place before the context becomes
        // available.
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
                inject();
            }
        });
    }

    // Lazily created with double-checked locking.
    public final ActivityComponentManager getComponentManager() {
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
     * Overridable factory; getComponentManager calls it at most once per instance.
     */
    public ActivityComponentManager createComponentManager(){
        return new ActivityComponentManager(this);
    }

    // Injects the activity's members only once.
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant call does nothing.
            injected = true;
            ((LoginPageInjector) generatedComponent())
                    .injectLoginPage((LoginPageActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
