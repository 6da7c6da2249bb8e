/*
 * Binds fragment_player_settings_overview_page, whose LinearLayout root holds a title, a done
 * TextView, a RecyclerView list and two divider views. inflate inflates that layout detached,
 * optionally adds it to parent, and calls bind, which looks up all five children before building
 * the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlayerSettingsOverviewPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView done;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View listBottomDivider;

  @NonNull
  public final TextView title;

  @NonNull
  public final View toolbarDivider;

  public PlayerSettingsOverviewPageBinding(@NonNull LinearLayout rootView, @NonNull TextView done,
      @NonNull RecyclerView list, @NonNull View listBottomDivider, @NonNull TextView title,
      @NonNull View toolbarDivider) {
    this.rootView = rootView;
    this.done = done;
    this.list = list;
    this.listBottomDivider = listBottomDivider;
    this.title = title;
    this.toolbarDivider = toolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSettingsOverviewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added with addView
    // after inflation.
    View root = inflater.inflate(R.layout.fragment_player_settings_overview_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSettingsOverviewPageBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in the order done, list, list_bottom_divider, title, toolbar_divider.
    // id tracks the current one, so for a layout lacking only title the first three succeed and
    // the message names R.id.title.
    missingId: {
      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_bottom_divider;
      // The dividers are bound as plain View, so any view class with these ids is accepted.
      View listBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (listBottomDivider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      // The root must be a LinearLayout; getRoot returns it with that type.
      return new PlayerSettingsOverviewPageBinding((LinearLayout) rootView, done, list,
          listBottomDivider, title, toolbarDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
