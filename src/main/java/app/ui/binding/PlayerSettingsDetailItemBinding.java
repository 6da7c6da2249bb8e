/*
 * Binds one row of the player settings detail list: a ConstraintLayout root with a default-speed
 * indicator, a title, a description, a selected-state icon and a divider. inflate creates the row
 * from its layout, and bind resolves the five children by id. bind returns a binding only when all
 * five exist; otherwise it throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlayerSettingsDetailItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView speedIndicator;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final View divider;

  public PlayerSettingsDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView speedIndicator, @NonNull TextView description,
      @NonNull ImageView selectedIcon, @NonNull TextView title, @NonNull View divider) {
    this.rootView = rootView;
    this.speedIndicator = speedIndicator;
    this.description = description;
    this.selectedIcon = selectedIcon;
    this.title = title;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the row without adding it.
    // addView below attaches only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_player_settings_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsDetailItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      // Field names differ from the ids: item_default_speed_indicator maps to speedIndicator and
      // item_selected maps to selectedIcon. The layout must keep these ids for the lookups to
      // succeed.
      id = R.id.item_default_speed_indicator;
      AppCompatTextView speedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (speedIndicator != null) {
        id = R.id.item_description;
        TextView description = ViewBindings.findChildViewById(rootView, id);
        if (description != null) {
          id = R.id.item_selected;
          ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
          if (selectedIcon != null) {
            id = R.id.item_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              // The overview row binding uses the same divider id, so both row bindings find their
              // divider under one name.
              id = R.id.player_settings_item_divider;
              View divider = ViewBindings.findChildViewById(rootView, id);
              if (divider != null) {
                // Any root type other than ConstraintLayout makes this cast throw
                // ClassCastException.
                return new PlayerSettingsDetailItemBinding((ConstraintLayout) rootView, speedIndicator,
                    description, selectedIcon, title, divider);
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
