/*
 * Binds a title row made of a divider view and an included single-text layout, exposed as its own
 * SingleTextBinding. inflate creates the item_playback_speed_title layout detached and then
 * attaches it if asked. bind resolves the divider first, then the title container, and hands that
 * container to SingleTextBinding.bind; a missing divider or title ends in an exception naming that
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlaybackSpeedTitleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final SingleTextBinding title;

  public PlaybackSpeedTitleBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull SingleTextBinding title) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackSpeedTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so bind receives the new root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_playback_speed_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackSpeedTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The title ID comes from the androidx.media R class, not from the app's own R.
      id = androidx.media.R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Runs only after both lookups succeed, so this method's own exception can only name the
      // divider or the title.
      SingleTextBinding binding_title = SingleTextBinding.bind(title);

      return new PlaybackSpeedTitleBinding((ConstraintLayout) rootView, divider, binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
