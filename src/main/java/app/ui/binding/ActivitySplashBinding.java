/*
 * Wraps the splash screen layout so callers get typed references to its description label, logo
 * animation and two offline frame containers. Callers either inflate the layout through one of the
 * inflate overloads, both of which end in bind, or pass an existing root to bind directly. bind
 * resolves each child by id once, and the fields stay fixed for the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanretix.android.raltenia.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView labelAppDescription;

  @NonNull
  public final FrameLayout offlineWrapper;

  @NonNull
  public final LottieAnimationView logoAnimation;

  @NonNull
  public final FrameLayout offlineFragment;

  public ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView labelAppDescription, @NonNull FrameLayout offlineWrapper,
      @NonNull LottieAnimationView logoAnimation, @NonNull FrameLayout offlineFragment) {
    this.rootView = rootView;
    this.labelAppDescription = labelAppDescription;
    this.offlineWrapper = offlineWrapper;
    this.logoAnimation = logoAnimation;
    this.offlineFragment = offlineFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from parent
    // while the check below decides attachment. The parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.label_app_description;
      TextView labelAppDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelAppDescription == null) {
        break missingId;
      }

      id = R.id.layout_offline_wrapper;
      FrameLayout offlineWrapper = ViewBindings.findChildViewById(rootView, id);
      if (offlineWrapper == null) {
        break missingId;
      }

      id = R.id.logo_animation;
      LottieAnimationView logoAnimation = ViewBindings.findChildViewById(rootView, id);
      if (logoAnimation == null) {
        break missingId;
      }

      id = R.id.offline_fragment;
      FrameLayout offlineFragment = ViewBindings.findChildViewById(rootView, id);
      if (offlineFragment == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivitySplashBinding((ConstraintLayout) rootView, labelAppDescription,
          offlineWrapper, logoAnimation, offlineFragment);
    }
    // Because id is overwritten before each lookup, it still holds the id whose lookup failed. For
    // example, it is R.id.logo_animation when the first two children were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
