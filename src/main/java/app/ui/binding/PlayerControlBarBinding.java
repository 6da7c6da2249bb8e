/*
 * Gives typed access to the player control bar's views. These are the play/pause, replay,
 * replay10s and forward10s buttons, a speed button, the fhd icon, current and total time labels, a
 * network label, a progress bar, and a seek bar with its container. Only bind is offered, so the
 * bar's view tree must already exist before it is wrapped. bind resolves all thirteen children in
 * a fixed order and fails on the first one missing, so every field of a returned binding is set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlayerControlBarBinding implements ViewBinding {
  /**
   * Kept as a plain View with no cast, so bind accepts whatever view type the bar's root is.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView fhdIcon;

  @NonNull
  public final TextView currentTimeLabel;

  @NonNull
  public final TextView totalTimeLabel;

  @NonNull
  public final RelativeLayout controlBarLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekBarContainer;

  @NonNull
  public final ImageView speedButton;

  @NonNull
  public final ImageView forward10sButton;

  @NonNull
  public final TextView networkLabel;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView replayButton;

  @NonNull
  public final ImageView replay10sButton;

  /**
   * Parameter order must match the call at the end of bind. Several parameters share a type, so a
   * swap would still compile but assign the wrong views.
   */
  public PlayerControlBarBinding(@NonNull View rootView, @NonNull ImageView fhdIcon,
      @NonNull TextView currentTimeLabel, @NonNull TextView totalTimeLabel,
      @NonNull RelativeLayout controlBarLayout, @NonNull ProgressBar progressBar,
      @NonNull SeekBar seekBar, @NonNull LinearLayout seekBarContainer,
      @NonNull ImageView speedButton, @NonNull ImageView forward10sButton,
      @NonNull TextView networkLabel, @NonNull ImageView playPauseButton,
      @NonNull ImageView replayButton, @NonNull ImageView replay10sButton) {
    this.rootView = rootView;
    this.fhdIcon = fhdIcon;
    this.currentTimeLabel = currentTimeLabel;
    this.totalTimeLabel = totalTimeLabel;
    this.controlBarLayout = controlBarLayout;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.speedButton = speedButton;
    this.forward10sButton = forward10sButton;
    this.networkLabel = networkLabel;
    this.playPauseButton = playPauseButton;
    this.replayButton = replayButton;
    this.replay10sButton = replay10sButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same view passed to bind, not controlBarLayout, which is looked up as a separate
    // descendant.
    return rootView;
  }

  /**
   * Searches only the root's descendants, so none of the thirteen ids can match rootView itself.
   */
  @NonNull
  public static PlayerControlBarBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names the
      // earliest, for example fhd_icon before seek_bar.
      id = R.id.fhd_icon;
      ImageView fhdIcon = ViewBindings.findChildViewById(rootView, id);
      if (fhdIcon == null) {
        break missingId;
      }

      id = R.id.label_current_time;
      TextView currentTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabel == null) {
        break missingId;
      }

      id = R.id.label_total_time;
      TextView totalTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeLabel == null) {
        break missingId;
      }

      id = R.id.layout_control_bar;
      RelativeLayout controlBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlBarLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // seek_bar and seek_bar_container are separate lookups, so a present container does not
      // imply a present seek bar.
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_container;
      LinearLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.speed_button;
      ImageView speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.view_forward10s;
      ImageView forward10sButton = ViewBindings.findChildViewById(rootView, id);
      if (forward10sButton == null) {
        break missingId;
      }

      id = R.id.view_network;
      TextView networkLabel = ViewBindings.findChildViewById(rootView, id);
      if (networkLabel == null) {
        break missingId;
      }

      id = R.id.view_play_pause;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.view_replay;
      ImageView replayButton = ViewBindings.findChildViewById(rootView, id);
      if (replayButton == null) {
        break missingId;
      }

      id = R.id.view_replay10s;
      ImageView replay10sButton = ViewBindings.findChildViewById(rootView, id);
      if (replay10sButton == null) {
        break missingId;
      }

      // All thirteen lookups succeeded; the root goes in uncast, followed by the children in
      // constructor order.
      return new PlayerControlBarBinding(rootView, fhdIcon, currentTimeLabel, totalTimeLabel,
          controlBarLayout, progressBar, seekBar, seekBarContainer, speedButton, forward10sButton,
          networkLabel, playPauseButton, replayButton, replay10sButton);
    }
    // getResourceName yields the full package:type/entry name of the failed id, which the message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
