/*
 * Gives a web view activity its dependency injection, run once when the activity's context first
 * becomes available. The constructor registers a listener that calls inject(). inject() takes the
 * component from the lazily built component manager, casts it to WebViewActivityInjector and
 * passes it this activity cast to WebViewActivity. The manager is created at most once under
 * componentLock and is shared by generatedComponent() and componentManager().
 */
package app.weblink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.webview.WebViewActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

	public final Object componentLock = new Object();
	/**
	 * Volatile so the unlocked first check in getComponentManager sees a fully constructed
	 * manager.
	 */
	public volatile ActivityComponentManager componentManager;
	public boolean injected = false;

	public HiltBaseActivity() {
		// Registered in the constructor, so the listener is in place before the context becomes
		// available.
		this.registerContextListener();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getActivityFactory(
				/* activity= */ this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	public final void registerContextListener() {
		addOnContextAvailableListener(
				new OnContextAvailableListener() {
					@Override
					public void onContextAvailable(Context context) {
						inject();
					}
				});
	}

	@Override
	public final ActivityComponentManager componentManager() {
		return getComponentManager();
	}

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from creating two managers.
	 */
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

	public ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	public void inject() {
		if (!injected) {
			injected = true;

			WebViewActivityInjector barEntryPoint =
					((WebViewActivityInjector) generatedComponent());

			// The concrete activity must be a WebViewActivity, or this assignment fails with
			// ClassCastException.
			WebViewActivity activity = UnsafeCasts.unsafeCast(this);
			barEntryPoint.inject(activity);
		}

	}
}
