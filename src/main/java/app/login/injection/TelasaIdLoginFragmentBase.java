/*
 * Sets up injection for TELASAIdLoginFragment. On attach it wraps the host context, then injects
 * the fragment through LoginFragmentInjector, at most once per instance. componentManager() lazily
 * builds the manager that generatedComponent() and injectFragment() use. initializeContext()
 * caches the wrapper that getContext() returns. The layout inflater and the default view-model
 * factory also go through the injection helpers.
 */
package app.login.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.login.presentation.telasaId.TELASAIdLoginFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base fragment that wraps the context and injects the login fragment on attach.
 */
public abstract class TelasaIdLoginFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * componentManager() reads this field without the lock. Because it is volatile, a manager built
   * under componentLock is visible to other threads.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public ContextWrapper componentContext;

  /**
   * When true, getContext() still returns the cached wrapper after the base fragment reports no
   * context.
   */
  public boolean fallbackToParentContext;

  public boolean injected = false;

  /**
   * Default constructor required by the Android framework.
   */
  public TelasaIdLoginFragmentBase() {
    super();
  }

  /**
   * Fragment constructor can also be specified with a content layout Id to pass
   * to super(int).
   */
  public TelasaIdLoginFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Returns the component manager, creating it once under the lock.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked creation: the second check inside the lock stops two racing threads from each
    // building a manager.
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
   * Creates a new component manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Only the first call builds the wrapper and reads the fallback flag, both from the base
   * context. Later calls keep the cached values.
   */
  public final void initializeContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fallbackToParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public void injectFragment() {
    if (!injected) {
      // The flag is set before injecting, so a repeat attach, or the other onAttach overload in
      // the same attach, skips injection.
      injected = true;
      ((LoginFragmentInjector) this.generatedComponent()).injectLoginFragment((TELASAIdLoginFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // With no host and the fallback off, this returns null. Otherwise it makes sure the wrapper
    // exists and returns it instead of the raw host context.
    if (super.getContext() == null && !fallbackToParentContext) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    injectFragment();
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Once a wrapper exists, its activity must be the one now passed. Attaching to a different
    // activity fails with the given message.
    Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a component-aware wrapper of the inflater's context,
    // not the host's own.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
