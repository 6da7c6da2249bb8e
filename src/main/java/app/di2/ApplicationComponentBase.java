package app.di2;

import app.connectivity.BootstrapInjector;
import contenttag.ContentTagUtils;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dialog2.AlertActivityInjector;
import dialog2.ConfirmActivityInjector;
import dialog2.DialogActivityInjector;
import dialog2.MessageActivityInjector;
import dialog2.NoticeActivityInjector;
import dialog2.PopupActivityInjector;
import dialog2.PromptActivityInjector;
import login.LoginPageInjector;
import app.subscription2.OpenIDSubscriptionActivityInjector;
import app.weblink.WebViewActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Callers cast the component to one of these interfaces, so every application-level injector or
 * entry point in use must be listed here.
 */
public abstract class ApplicationComponentBase
        implements BootstrapInjector, DialogActivityInjector, AlertActivityInjector, ConfirmActivityInjector,
        MessageActivityInjector, PromptActivityInjector, NoticeActivityInjector, PopupActivityInjector,
        LoginPageInjector, OpenIDSubscriptionActivityInjector, ContentTagUtils, WebViewActivityInjector,
        ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
