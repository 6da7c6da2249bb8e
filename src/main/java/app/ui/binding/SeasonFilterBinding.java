/*
 * Wraps the season filter layout: the dropdown icon, the root ConstraintLayout exposed a second
 * time as container, and the filter label. inflate builds the view and hands its root to bind,
 * which looks up the children in a fixed order and stops at the first one missing. The root must
 * be a ConstraintLayout, since both rootView and container are casts of it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SeasonFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icDropdown;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textSeasonFilter;

  public SeasonFilterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icDropdown,
      @NonNull ConstraintLayout container, @NonNull TextView textSeasonFilter) {
    this.rootView = rootView;
    this.icDropdown = icDropdown;
    this.container = container;
    this.textSeasonFilter = textSeasonFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation through addView, so attachToParent true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.view_season_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The icon is checked before the label, so when both are missing the error names the icon.
      id = R.id.ic_dropdown;
      ImageView icDropdown = ViewBindings.findChildViewById(rootView, id);
      if (icDropdown == null) {
        break missingId;
      }

      // The layout root itself is the container field. A root of any other type throws
      // ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.text_season_filter;
      TextView textSeasonFilter = ViewBindings.findChildViewById(rootView, id);
      if (textSeasonFilter == null) {
        break missingId;
      }

      return new SeasonFilterBinding((ConstraintLayout) rootView, icDropdown, container,
          textSeasonFilter);
    }
    // id still holds the last ID tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
