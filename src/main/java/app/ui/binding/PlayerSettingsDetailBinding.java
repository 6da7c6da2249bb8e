/*
 * Binds the player settings detail page: a LinearLayout root holding a back icon, a title, toolbar
 * and list dividers, a RecyclerView list, a footer Group and two SpeedNotificationView children.
 * inflate creates the view tree from the detail-page layout and passes its root to bind, which
 * resolves eight children by id. The first lookup that returns null stops the chain, and its id
 * becomes the exception message. Only one missing view is reported per failure.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.feature.player.presentation.view.SpeedNotificationView;

public final class PlayerSettingsDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Group footer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View listBottomDivider;

  @NonNull
  public final SpeedNotificationView notification;

  @NonNull
  public final SpeedNotificationView notification2;

  @NonNull
  public final TextView title;

  @NonNull
  public final View toolbarDivider;

  public PlayerSettingsDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull Group footer, @NonNull RecyclerView list, @NonNull View listBottomDivider,
      @NonNull SpeedNotificationView notification, @NonNull SpeedNotificationView notification2,
      @NonNull TextView title, @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.back = back;
    this.footer = footer;
    this.list = list;
    this.listBottomDivider = listBottomDivider;
    this.notification = notification;
    this.notification2 = notification2;
    this.title = title;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater does not add the root. addView does that instead, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player_settings_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsDetailBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in the order back, footer, list, list divider, both notifications, title,
      // toolbar divider. For example, if both list and title are absent, id still holds the list
      // id when the chain stops, so only the list is named.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back != null) {
        id = R.id.footer;
        Group footer = ViewBindings.findChildViewById(rootView, id);
        if (footer != null) {
          id = R.id.list;
          RecyclerView list = ViewBindings.findChildViewById(rootView, id);
          if (list != null) {
            id = R.id.list_bottom_divider;
            View listBottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (listBottomDivider != null) {
              id = R.id.notification;
              SpeedNotificationView notification = ViewBindings.findChildViewById(rootView, id);
              if (notification != null) {
                id = R.id.notification2;
                SpeedNotificationView notification2 = ViewBindings.findChildViewById(rootView, id);
                if (notification2 != null) {
                  // This id is taken from the androidx.media R class, so the title view is found
                  // only if it carries that id.
                  id = androidx.media.R.id.title;
                  TextView title = ViewBindings.findChildViewById(rootView, id);
                  if (title != null) {
                    id = R.id.toolbar_divider;
                    View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
                    if (toolbarDivider != null) {
                      // The root must be a LinearLayout; otherwise the cast throws
                      // ClassCastException after all eight lookups have succeeded.
                      return new PlayerSettingsDetailBinding((LinearLayout) rootView, back, footer,
                          list, listBottomDivider, notification, notification2, title,
                          toolbarDivider);
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    // Reached only through the break. id holds the lookup that returned null, and getResourceName
    // turns it into a readable package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
