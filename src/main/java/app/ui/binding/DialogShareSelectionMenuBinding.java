/*
 * Binds the share selection dialog layout to typed fields for its list and title; the layout's
 * root must be a CoordinatorLayout. inflate creates the view tree detached, attaches it on request
 * and hands the root to bind. bind requires both children and throws a NullPointerException naming
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class DialogShareSelectionMenuBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewShare;

  @NonNull
  public final TextView textShareTitle;

  /**
   * Performs no checks; bind is the path that guarantees both views are non-null.
   */
  public DialogShareSelectionMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView recyclerViewShare, @NonNull TextView textShareTitle) {
    this.rootView = rootView;
    this.recyclerViewShare = recyclerViewShare;
    this.textShareTitle = textShareTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSelectionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView runs afterwards, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_selection_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareSelectionMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported: if both views are absent, the message names
      // recycler_view_share.
      id = R.id.recycler_view_share;
      RecyclerView recyclerViewShare = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShare == null) {
        break missingId;
      }

      id = R.id.text_share_title;
      TextView textShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (textShareTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout.
      return new DialogShareSelectionMenuBinding((CoordinatorLayout) rootView, recyclerViewShare,
          textShareTitle);
    }
    // Turns the failing id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
