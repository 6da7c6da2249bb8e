/*
 * Base fragment that connects a Hilt component to the search-artist fragment: on attach it builds
 * a context wrapper once, then injects once through the generated component cast to
 * SearchArtistFragmentInjector. The component manager is created lazily under a lock, getContext
 * and the inflater hand out wrapped contexts, and view models come through Hilt's factory. Both
 * onAttach overloads call initContext before injectFragment.
 */
package app.search.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltInjectableSearchFragment extends Fragment implements GeneratedComponentManager {

  /*
   * Cached ContextWrapper for injection
   */
  public ContextWrapper contextWrapper;
  /**
   * Set together with contextWrapper from the get-context fix flag; getContext checks it before
   * returning null ahead of attach.
   */
  public boolean contextFixEnabled;

  /** Flag to check if injection is complete, Inject must be called once and only once. */
  public boolean injected = false;

  /**
   * Volatile so the first unlocked read in componentManager() sees a manager fully built by
   * another thread.
   */
  public volatile FragmentComponentManager componentManager;

  /**
   * Final monitor guarding componentManager creation, shared by every thread.
   */
  public final Object componentLock = new Object();

  /** Creates the component manager once, using double-checked locking. */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under the lock so two threads that both saw null don't each create a manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a {@link FragmentComponentManager} for this component. Override if a different
   * implementation is required.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Creates the context wrapper on first use. */
  public final void initContext() {
    // Built only once; later calls keep the first wrapper, which onAttach(Activity) then checks
    // against the attaching activity.
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public HiltInjectableSearchFragment() {
    super();
  }

  public void injectFragment() {
    // Make sure this isn't called more than once
    if (!injected) {
      injected = true;
      // The generated component must implement SearchArtistFragmentInjector, or this cast throws
      // ClassCastException.
      SearchArtistFragmentInjector injector = (SearchArtistFragmentInjector) generatedComponent();
      // The concrete subclass must be a SearchArtistFragment for this cast to succeed.
      injector.injectSearchArtistFragment((SearchArtistFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attach super.getContext() is null; unless contextFixEnabled is set, null is returned
    // instead of wrapping a null context.
    if (super.getContext() == null && !contextFixEnabled) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Routes default view model creation for this fragment through Hilt's factory, wrapping the
    // framework default.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    // Runs after initContext; on a repeat attach the injected flag makes this a no-op.
    injectFragment();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // If a wrapper already exists its activity must equal the attaching one, otherwise
    // IllegalStateException is thrown.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get a context wrapped for this fragment instead of the plain
    // one.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    // Uses the lazy accessor, so the first call also creates the component manager.
    return componentManager().generatedComponent();
  }
}
