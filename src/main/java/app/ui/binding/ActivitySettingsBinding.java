/*
 * Holds typed references to the settings screen's ConstraintLayout root and its three required
 * children: a fragment container, a toolbar and a shadow view. Both inflate overloads inflate the
 * settings layout and then call bind. A caller can also pass an already inflated root straight to
 * bind. bind stops at the first absent child and throws an exception naming it, so a returned
 * instance always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView settingsContainerView;

  @NonNull
  public final Toolbar settingsToolbar;

  @NonNull
  public final View settingsToolbarShadow;

  /**
   * Stores the views as given without checking them. bind is the path that confirms each one
   * exists before calling this.
   */
  public ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView settingsContainerView, @NonNull Toolbar settingsToolbar,
      @NonNull View settingsToolbarShadow) {
    this.rootView = rootView;
    this.settingsContainerView = settingsContainerView;
    this.settingsToolbar = settingsToolbar;
    this.settingsToolbarShadow = settingsToolbarShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is created detached and its layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout's own root rather than the
    // parent. Attachment happens separately below, which means a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.settings_container_view;
      FragmentContainerView settingsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainerView == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      id = R.id.settings_toolbar_shadow;
      View settingsToolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbarShadow == null) {
        break missingId;
      }

      // The cast runs only after all three children are found. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view exception.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, settingsContainerView,
          settingsToolbar, settingsToolbarShadow);
    }
    // Reached only by a break, so id holds the first lookup that returned null, in the order the
    // lookups run. For example, if only the toolbar is absent, id is R.id.settings_toolbar and the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
