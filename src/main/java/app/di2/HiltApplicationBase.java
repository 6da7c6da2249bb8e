/*
 * Application base that owns the Hilt application component and injects the application into it
 * once, during onCreate. The component manager builds the Dagger component through the supplier,
 * binding this application in the context module. generatedComponent returns that component, and
 * injectIfNeeded casts it to ApplicationInjector to inject this object.
 */
package app.di2;

import androidx.annotation.CallSuper;

import com.brivalor.video.KVApp;
import com.brivalor.video.custom.KVAppWithServiceBase;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that builds the application component and injects the application once.
 */
public abstract class HiltApplicationBase extends  KVAppWithServiceBase implements GeneratedComponentManager {

    public final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            // Wraps this application in an ApplicationContextModule, so the
                            // component's application-context bindings resolve to it.
                            return DaggerAppComponent.builder()
                                    .applicationContextModule(new ApplicationContextModule(HiltApplicationBase.this))
                                    .build();
                        }
                    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public boolean injected = false;

    /**
     * Returns the application component manager.
     */
    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    public void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so a nested call during injection does not inject a second
            // time.
            injected = true;
            ((ApplicationInjector) generatedComponent()).inject((KVApp) UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Inject before the base class runs its own onCreate.
        injectIfNeeded();
        super.onCreate();
    }
}
