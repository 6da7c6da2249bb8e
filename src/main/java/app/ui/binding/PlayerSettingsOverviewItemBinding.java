/*
 * Binds one row of the player settings overview list: a ConstraintLayout root with a title, the
 * currently selected value, an arrow icon and a divider. inflate creates the row from its layout
 * resource. bind resolves the four children by id and returns a binding, or throws with the name
 * of the first id it could not find.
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

public final class PlayerSettingsOverviewItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView selectedItem;

  @NonNull
  public final TextView title;

  public PlayerSettingsOverviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull View divider, @NonNull TextView selectedItem,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.divider = divider;
    this.selectedItem = selectedItem;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsOverviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView handles attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_player_settings_overview_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsOverviewItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so after a failed check id names exactly
      // the missing view. For example, if the arrow is found but the divider is absent, the
      // divider id goes into the message.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow != null) {
        id = R.id.player_settings_item_divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider != null) {
          id = R.id.settings_selected_item;
          TextView selectedItem = ViewBindings.findChildViewById(rootView, id);
          if (selectedItem != null) {
            id = R.id.settings_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
              // Returning from inside the labeled block skips the error path entirely. The cast
              // requires a ConstraintLayout root.
              return new PlayerSettingsOverviewItemBinding((ConstraintLayout) rootView, arrow, divider,
                  selectedItem, title);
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
