/*
 * Abstract Hilt component type at the activity level. It combines the injectors for the bootstrap,
 * login page, subscription and web-view activities with the activity component marker and the
 * entry points for activity view-model factories and for building fragment components.
 */
package app.di2;

import app.connectivity.BootstrapInjector;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import login.LoginPageInjector;
import app.subscription2.OpenIDSubscriptionActivityInjector;
import app.weblink.WebViewActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ApplicationComponentBase
        implements BootstrapInjector, LoginPageInjector, OpenIDSubscriptionActivityInjector, WebViewActivityInjector,
        ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
