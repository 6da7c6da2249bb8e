/*
 * Wraps a video info section layout: its ConstraintLayout root, episode count and title text
 * views, meta text, two images, a tags view, and two included layouts that are wrapped in their
 * own bindings. inflate creates the layout and delegates to bind. bind looks up each child in a
 * fixed order and either builds the binding or throws, naming the first id it could not find.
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
import com.lanretix.android.raltenia.customUI.Level3Level4TagsView;

/**
 * View binding for the view_video_detail_info_section layout.
 */
public final class VideoDetailInfoSectionBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final DownloadPanelBinding actionButtons;

  @NonNull
  public final TextView episodeCount;

  @NonNull
  public final KeyButtonBinding keyButton;

  @NonNull
  public final Level3Level4TagsView tagList;

  @NonNull
  public final ImageView infoDivider;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final ImageView videoPromotion;

  @NonNull
  public final TextView titleText;

  public VideoDetailInfoSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownloadPanelBinding actionButtons, @NonNull TextView episodeCount,
      @NonNull KeyButtonBinding keyButton, @NonNull Level3Level4TagsView tagList,
      @NonNull ImageView infoDivider, @NonNull TextView metaText, @NonNull ImageView videoPromotion,
      @NonNull TextView titleText) {
    this.rootLayout = rootView;
    this.actionButtons = actionButtons;
    this.episodeCount = episodeCount;
    this.keyButton = keyButton;
    this.tagList = tagList;
    this.infoDivider = infoDivider;
    this.metaText = metaText;
    this.videoPromotion = videoPromotion;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VideoDetailInfoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_video_detail_info_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDetailInfoSectionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id searched last. Each failed lookup reaches the exception, by break or
    // by skipping a nested if, with id naming that view.
    missingId: {
      id = R.id.action_buttons;
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons != null) {
        // An included layout is found by its id as a plain View and then wrapped by that layout's
        // own bind, which gives typed access to its children.
        DownloadPanelBinding binding_actionButtons = DownloadPanelBinding.bind(actionButtons);
        id = R.id.episode_count;
        TextView episodeCount = ViewBindings.findChildViewById(rootView, id);
        if (episodeCount == null) {
          break missingId;
        }

        // The keyButton field comes from the layout_key_button id.
        id = R.id.layout_key_button;
        View layoutKeyButton = ViewBindings.findChildViewById(rootView, id);
        if (layoutKeyButton != null) {
          KeyButtonBinding binding_layoutKeyButton = KeyButtonBinding.bind(layoutKeyButton);
          id = R.id.tag_list;
          Level3Level4TagsView tagList = ViewBindings.findChildViewById(rootView, id);
          if (tagList == null) {
            break missingId;
          }

          // Field names differ from IDs: infoDivider, metaText, videoPromotion and titleText come
          // from video_info_divider, video_meta, video_promotion and video_title.
          id = R.id.video_info_divider;
          ImageView videoInfoDivider = ViewBindings.findChildViewById(rootView, id);
          if (videoInfoDivider == null) {
            break missingId;
          }

          id = R.id.video_meta;
          TextView videoMeta = ViewBindings.findChildViewById(rootView, id);
          if (videoMeta == null) {
            break missingId;
          }

          id = R.id.video_promotion;
          ImageView videoPromotion = ViewBindings.findChildViewById(rootView, id);
          if (videoPromotion == null) {
            break missingId;
          }

          id = R.id.video_title;
          TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
          if (videoTitle == null) {
            break missingId;
          }

          // Argument order must follow the constructor's parameters, so infoDivider, metaText,
          // videoPromotion and titleText receive the video_* views in that order. The cast assumes
          // a ConstraintLayout root.
          return new VideoDetailInfoSectionBinding((ConstraintLayout) rootView,
              binding_actionButtons, episodeCount, binding_layoutKeyButton, tagList,
              videoInfoDivider, videoMeta, videoPromotion, videoTitle);
        }
      }
    }
    // Example: if video_meta is absent, id was last set to it, so the message carries that view's
    // full resource name ending in id/video_meta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
