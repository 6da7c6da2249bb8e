/*
 * Binds the six text views of the player info panel. Unlike a binding that builds its own root,
 * inflate adds the layout's views straight into the caller's parent and then binds against that
 * parent. The binding's root is therefore the container that was passed in. bind checks the ids in
 * a fixed order and throws, naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlayerInfoBinding implements ViewBinding {
  /**
   * Refers to the parent given to inflate, or to whatever view was given to bind. It is typed as
   * View because no particular container type is required.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView audioTrack;

  @NonNull
  public final TextView bitrate;

  @NonNull
  public final TextView buffer;

  @NonNull
  public final TextView resolution;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView videoTrack;

  public PlayerInfoBinding(@NonNull View rootView, @NonNull TextView audioTrack,
      @NonNull TextView bitrate, @NonNull TextView buffer, @NonNull TextView resolution,
      @NonNull TextView version, @NonNull TextView videoTrack) {
    this.rootView = rootView;
    this.audioTrack = audioTrack;
    this.bitrate = bitrate;
    this.buffer = buffer;
    this.resolution = resolution;
    this.version = version;
    this.videoTrack = videoTrack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so this check fails early with a clear message
    // before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent and returns parent. That is why
    // bind receives parent rather than a separate root view.
    inflater.inflate(R.layout.player_info, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.audio_track;
      TextView audioTrack = ViewBindings.findChildViewById(rootView, id);
      if (audioTrack == null) {
        break missingId;
      }

      id = R.id.bitrate;
      TextView bitrate = ViewBindings.findChildViewById(rootView, id);
      if (bitrate == null) {
        break missingId;
      }

      id = R.id.buffer;
      TextView buffer = ViewBindings.findChildViewById(rootView, id);
      if (buffer == null) {
        break missingId;
      }

      id = R.id.resolution;
      TextView resolution = ViewBindings.findChildViewById(rootView, id);
      if (resolution == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.video_track;
      TextView videoTrack = ViewBindings.findChildViewById(rootView, id);
      if (videoTrack == null) {
        break missingId;
      }

      return new PlayerInfoBinding(rootView, audioTrack, bitrate, buffer, resolution, version,
          videoTrack);
    }
    // Reached only when a lookup breaks out of the block. id then names the first missing view in
    // the order audio_track, bitrate, buffer, resolution, version, video_track.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
