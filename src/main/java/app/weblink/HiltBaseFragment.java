/*
 * Gives a web view fragment its dependency injection when it is attached, and hands out a context
 * wrapper tied to its component. Either onAttach overload builds the wrapper once through
 * initContext and then calls inject(). The injected flag makes any later inject() call do nothing.
 * inject() casts the lazily built component to WebViewFragmentInjector and passes it this fragment
 * as a WebViewFragment. getContext and onGetLayoutInflater both return wrapped contexts, so code
 * that reaches the context through the fragment gets the wrapper.
 */
package app.weblink;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.webview.WebViewFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltBaseFragment extends Fragment implements GeneratedComponentManager<Object> {

	public ContextWrapper contextWrapper;
	/**
	 * Set from the host context in initContext; while it is false, getContext returns null
	 * whenever the fragment itself has no context.
	 */
	public boolean disableGetContextFix;

	public final Object componentLock = new Object();
	public volatile FragmentComponentManager componentManager;
	public boolean injected = false;

	public HiltBaseFragment() {}

	public final FragmentComponentManager getComponentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	public FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	public final void initContext() {
		// The wrapper is built only once and never reset, so later calls keep the first host
		// context.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public void inject() {
		if (!injected) {
			injected = true;

			WebViewFragmentInjector barEntryPoint =
					((WebViewFragmentInjector) generatedComponent());

			WebViewFragment fragment = UnsafeCasts.unsafeCast(this);
			barEntryPoint.inject(fragment);
		}
	}

	@Override
	public Context getContext() {
		// With the fix disabled, a wrapper built earlier is still returned after the fragment's
		// own context is gone.
		if (super.getContext() == null && !disableGetContextFix) {
			return null;
		}
		initContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(
				/* fragment= */ this, super.getDefaultViewModelProviderFactory());
	}

	@CallSuper
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		inject();
	}

	@CallSuper
	@MainThread
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rejects a second attach to a different activity from the one the existing wrapper was
		// built from.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Clones the inflater onto a component context wrapper, so views inflated for this
		// fragment get their context from it.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}
}
