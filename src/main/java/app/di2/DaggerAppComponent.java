package app.di2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.brivalor.video.KVApp;
import com.lanretix.android.raltenia.Bootstrap;
import com.lanretix.android.raltenia.core.retrofit.ApiInfo;
import com.lanretix.android.raltenia.core.retrofit.ApiInfo_Factory;
import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.viewmodel.BootstrapViewModel;
import com.lanretix.android.raltenia.viewmodel.HomeTabViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.connectivity.BootstrapBinder;
import app.connectivity.ConnectionFlow;
import app.di.ApiServiceProvider;
import app.di.ConfigApiProvider;
import app.di.ContentApiProvider;
import app.di.HttpModule;
import app.di.ImageDiskCacheProvider;
import app.di.LoginModule;
import app.di.PurchaseRepositoryProvider;
import app.di.ProfileProvider;
import app.di.StorageProvider;
import app.dispatch.LaunchExecutor;
import app.login.LoginLifecycle;
import app.login.LoginRouter;
import app.login.NullLoginHandler;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import melnenia.MelneNiaDataSource;

/**
 * The application's dependency graph, written by hand in the shape Hilt generates it: the singleton
 * component and its activity-retained, activity, fragment and view-model children, each extending
 * the component base that lists the entry points and injectors callers cast it to. Singletons are
 * created on first use; every view model a screen asks for is built here from the modules in
 * app/di and the use cases and repositories it takes.
 */
public final class DaggerAppComponent {
    private DaggerAppComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        public Builder applicationContextModule(ApplicationContextModule module) {
            this.applicationContextModule = module;
            return this;
        }

        public ViewModelComponentBase build() {
            return new SingletonC(applicationContextModule);
        }
    }

    static final class SingletonC extends ViewModelComponentBase {
        final Context context;
        private ApiInfo apiInfo;
        private ApiService apiService;
        private LaunchExecutor launchExecutor;
        private LoginRouter loginRouter;
        private MelneNiaDataSource melneNiaDataSource;

        SingletonC(ApplicationContextModule module) {
            context = ApplicationContextModule_ProvideContextFactory.provideContext(module);
        }

        @Override
        public void inject(KVApp app) {
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(this);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        synchronized ApiInfo apiInfo() {
            if (apiInfo == null) {
                apiInfo = ApiInfo_Factory.newInstance(context);
            }
            return apiInfo;
        }

        synchronized ApiService apiService() {
            if (apiService == null) {
                apiService = ApiServiceProvider.provide(apiInfo());
            }
            return apiService;
        }

        synchronized LaunchExecutor launchExecutor() {
            if (launchExecutor == null) {
                launchExecutor = HttpModule.INSTANCE.provideDefaultConfig();
            }
            return launchExecutor;
        }

        synchronized MelneNiaDataSource melneNiaDataSource() {
            if (melneNiaDataSource == null) {
                melneNiaDataSource = StorageProvider.provide(context);
            }
            return melneNiaDataSource;
        }

        LoginLifecycle loginLifecycle() {
            return PurchaseRepositoryProvider.provide(loginRouter());
        }

        synchronized LoginRouter loginRouter() {
            if (loginRouter == null) {
                loginRouter = new LoginRouter(null, null, null, new NullLoginHandler(), ContentApiProvider.provide());
            }
            return loginRouter;
        }

        /**
         * The view models the graph can build, keyed as Hilt's factory looks them up.
         */
        Map<Class<?>, Boolean> viewModelKeys() {
            Map<Class<?>, Boolean> keys = new HashMap<>();
            for (Class<?> key : new ViewModelC(this, null).getHiltViewModelMap().keySet()) {
                keys.put(key, Boolean.TRUE);
            }
            return keys;
        }
    }

    static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private final SingletonC singleton;

        ActivityRetainedCBuilder(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            return this;
        }

        @Override
        public ActivityRetainedComponent build() {
            return new ActivityRetainedC(singleton);
        }
    }

    static final class ActivityRetainedC extends ActivityComponentBase {
        private final SingletonC singleton;
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        ActivityRetainedC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(singleton);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }
    }

    static final class ActivityC extends ApplicationComponentBase {
        private final SingletonC singleton;

        ActivityC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public void inject(Bootstrap bootstrap) {
            BootstrapBinder.bindListener(bootstrap, new MainService.DelayedRunnableQueue());
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    singleton.viewModelKeys(), new ViewModelCBuilder(singleton));
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(singleton);
                }
            };
        }
    }

    static final class FragmentC extends FragmentComponentBase {
        private final SingletonC singleton;

        FragmentC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    singleton.viewModelKeys(), new ViewModelCBuilder(singleton));
        }
    }

    static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final SingletonC singleton;
        private SavedStateHandle savedStateHandle;

        ViewModelCBuilder(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new ViewModelC(singleton, savedStateHandle);
        }
    }

    static final class ViewModelC extends ServiceComponentBase {
        private final SingletonC s;
        private final SavedStateHandle savedStateHandle;

        ViewModelC(SingletonC singleton, SavedStateHandle savedStateHandle) {
            this.s = singleton;
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
            map.put(BootstrapViewModel.class, () -> new BootstrapViewModel(
                    s.launchExecutor(),
                    s.loginLifecycle(),
                    new ConnectionFlow(s.context),
                    new usecase.SetHomeLaunchedStateUseCase(ConfigApiProvider.provide(), ImageDiskCacheProvider.provide())));
            return map;
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }
}
