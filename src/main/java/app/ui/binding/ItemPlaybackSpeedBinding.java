/*
 * Binds an item_playback_speed row: a ConstraintLayout root with an AppCompatImageView
 * selection_state and an AppCompatTextView speed. inflate creates the row detached and adds it to
 * parent only on request, then bind looks up both children in order and builds the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ItemPlaybackSpeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView selectionState;

  @NonNull
  public final AppCompatTextView speed;

  public ItemPlaybackSpeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView selectionState, @NonNull AppCompatTextView speed) {
    this.rootView = rootView;
    this.selectionState = selectionState;
    this.speed = speed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_playback_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaybackSpeedBinding bind(@NonNull View rootView) {
    int id;
    // If selection_state is missing, the block is left at once and speed is never searched; id
    // still holds R.id.selection_state, so the exception names only that first absent view.
    missingId: {
      id = R.id.selection_state;
      AppCompatImageView selectionState = ViewBindings.findChildViewById(rootView, id);
      if (selectionState == null) {
        break missingId;
      }

      id = R.id.speed;
      // The generic lookup casts to the declared type, so a view with this id of another class
      // throws ClassCastException.
      AppCompatTextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      return new ItemPlaybackSpeedBinding((ConstraintLayout) rootView, selectionState, speed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
