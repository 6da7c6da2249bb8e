/*
 * Gives typed access to the three views of the episode key button: a background image, a circular
 * duration indicator and a label image. Unlike the other bindings here, inflate adds the layout's
 * content straight into the given parent and binds the parent itself. The binding's root is
 * therefore that container rather than a new view. bind requires all three children and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanretix.android.raltenia.R;

public final class ViewEpisodeKeyButtonBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever container was passed to inflate or bind.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView episodeKeyButtonBg;

  @NonNull
  public final CircularProgressIndicator episodeKeyButtonDuration;

  @NonNull
  public final ImageView episodeKeyButtonLabel;

  public ViewEpisodeKeyButtonBinding(@NonNull View rootView,
      @NonNull ImageView episodeKeyButtonBg,
      @NonNull CircularProgressIndicator episodeKeyButtonDuration,
      @NonNull ImageView episodeKeyButtonLabel) {
    this.rootView = rootView;
    this.episodeKeyButtonBg = episodeKeyButtonBg;
    this.episodeKeyButtonDuration = episodeKeyButtonDuration;
    this.episodeKeyButtonLabel = episodeKeyButtonLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEpisodeKeyButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with a named
    // exception before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, so its return value is not needed;
    // the lookups then start from the parent.
    inflater.inflate(R.layout.view_epsode_key_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEpisodeKeyButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported: with both the background and the label
      // missing, the message names episode_key_button_bg.
      id = R.id.episode_key_button_bg;
      ImageView episodeKeyButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (episodeKeyButtonBg == null) {
        break missingId;
      }

      id = R.id.episode_key_button_duration;
      CircularProgressIndicator episodeKeyButtonDuration = ViewBindings.findChildViewById(rootView, id);
      if (episodeKeyButtonDuration == null) {
        break missingId;
      }

      id = R.id.episode_key_button_label;
      ImageView episodeKeyButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (episodeKeyButtonLabel == null) {
        break missingId;
      }

      // Stores rootView without a cast, so any container type is accepted.
      return new ViewEpisodeKeyButtonBinding(rootView, episodeKeyButtonBg,
          episodeKeyButtonDuration, episodeKeyButtonLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
