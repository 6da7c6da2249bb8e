/*
 * Collects the views of a trailer preview layout: a SurfaceView, two thumbnail images, a loading
 * ProgressBar, a debug TextView, a control panel, and play, pause, mute and unmute images. inflate
 * always inflates detached and then calls bind. bind checks ten children in a fixed order and
 * throws on the first missing one, so every field of a returned instance is set. Three constructor
 * parameters land in shorter field names: loadingIndicator in loading, muteButton in mute and
 * unmuteButton in unmute.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class TrailerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout controlPanel;

  @NonNull
  public final TextView debugInfo;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView mute;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final SurfaceView previewSurfaceView;

  @NonNull
  public final ImageView previewThumbnail;

  @NonNull
  public final ImageView previewThumbnailBackground;

  @NonNull
  public final ImageView unmute;

  /**
   * Parameters are assigned as given. Several share the ImageView type, so the argument order in
   * bind must match this list exactly.
   */
  public TrailerBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout controlPanel,
      @NonNull TextView debugInfo, @NonNull ProgressBar loadingIndicator,
      @NonNull ImageView muteButton, @NonNull ImageView pauseButton, @NonNull ImageView playButton,
      @NonNull SurfaceView previewSurfaceView, @NonNull ImageView previewThumbnail,
      @NonNull ImageView previewThumbnailBackground, @NonNull ImageView unmuteButton) {
    this.rootView = rootView;
    this.controlPanel = controlPanel;
    this.debugInfo = debugInfo;
    // The field name differs from the parameter here and for mute and unmute, so callers read
    // loading, mute and unmute.
    this.loading = loadingIndicator;
    this.mute = muteButton;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.previewSurfaceView = previewSurfaceView;
    this.previewThumbnail = previewThumbnail;
    this.previewThumbnailBackground = previewThumbnailBackground;
    this.unmute = unmuteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This is the only inflate, and it takes a parent. The root is inflated detached and added
    // below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    // Lookups run in this order: control panel, debug info, loading, mute, pause, play, surface,
    // thumbnail, thumbnail background, unmute. When several views are absent, the first in this
    // order is reported.
    missingId: {
      id = R.id.control_panel;
      RelativeLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.debug_info;
      TextView debugInfo = ViewBindings.findChildViewById(rootView, id);
      if (debugInfo == null) {
        break missingId;
      }

      id = R.id.loading;
      // The result is cast to ProgressBar by the assignment. A view with this ID but another class
      // fails with ClassCastException, not the missing-view exception.
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.mute;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.preview_surfaceView;
      SurfaceView previewSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (previewSurfaceView == null) {
        break missingId;
      }

      id = R.id.preview_thumbnail;
      ImageView previewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (previewThumbnail == null) {
        break missingId;
      }

      // Both thumbnail views are required, so a layout providing only preview_thumbnail still
      // fails here with this ID in the message.
      id = R.id.preview_thumbnail_background;
      ImageView previewThumbnailBackground = ViewBindings.findChildViewById(rootView, id);
      if (previewThumbnailBackground == null) {
        break missingId;
      }

      id = R.id.unmute;
      ImageView unmuteButton = ViewBindings.findChildViewById(rootView, id);
      if (unmuteButton == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout throws ClassCastException
      // only after all ten children are found.
      return new TrailerBinding((ConstraintLayout) rootView, controlPanel, debugInfo,
          loadingIndicator, muteButton, pauseButton, playButton, previewSurfaceView,
          previewThumbnail, previewThumbnailBackground, unmuteButton);
    }
    // Reached only through a break, so id holds the failed lookup; for example R.id.unmute if
    // every other view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
