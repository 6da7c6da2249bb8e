/*
 * Gives typed access to the views of one episode item layout, two of which are themselves bindings
 * of included layouts. inflate creates the layout detached and passes its root to bind. bind finds
 * each child by id and wraps the two included sections with their own bind methods. It constructs
 * the binding only when every lookup succeeds; otherwise it throws an exception naming the id that
 * was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.EpisodeKeyButtonView;
import com.lanretix.android.raltenia.customUI.Level3Level4TagsView;

/**
 * Binding class for R.layout.view_episode_item
 */
public final class EpisodeItemBinding implements ViewBinding {
  /**
   * Must be a ConstraintLayout, because bind casts the view it receives to that type.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * actionButtons and videoSynopsisContent are bindings of included layouts, not plain views.
   */
  @NonNull
  public final DownloadPanelBinding actionButtons;

  @NonNull
  public final View episodeDivider;

  /**
   * EpisodeKeyButtonView and Level3Level4TagsView are app view types that are found by id just
   * like the standard widgets.
   */
  @NonNull
  public final EpisodeKeyButtonView keyButton;

  @NonNull
  public final Level3Level4TagsView tagList;

  @NonNull
  public final TextView videoInfoMetaExpanded;

  @NonNull
  public final TextView playTimeMeta;

  @NonNull
  public final VideoOverviewBinding videoSynopsisContent;

  @NonNull
  public final CardView thumbnailCard;

  @NonNull
  public final TextView expandedTitle;

  @NonNull
  public final ImageView thumbnail;

  public EpisodeItemBinding(@NonNull ConstraintLayout root,
      @NonNull DownloadPanelBinding actionButtons, @NonNull View episodeDivider,
      @NonNull EpisodeKeyButtonView keyButton, @NonNull Level3Level4TagsView tagList,
      @NonNull TextView videoInfoMetaExpanded, @NonNull TextView playTimeMeta,
      @NonNull VideoOverviewBinding videoSynopsisContent, @NonNull CardView thumbnailCard,
      @NonNull TextView expandedTitle, @NonNull ImageView thumbnail) {
    this.root = root;
    this.actionButtons = actionButtons;
    this.episodeDivider = episodeDivider;
    this.keyButton = keyButton;
    this.tagList = tagList;
    this.videoInfoMetaExpanded = videoInfoMetaExpanded;
    this.playTimeMeta = playTimeMeta;
    this.videoSynopsisContent = videoSynopsisContent;
    this.thumbnailCard = thumbnailCard;
    this.expandedTitle = expandedTitle;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the item's own root, which bind
    // needs. The parent, if any, only shapes the LayoutParams, and addView attaches the view when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_buttons;
      // Found as a plain View and then wrapped, so actionButtons exposes the included layout's own
      // fields rather than a single widget.
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      // The nested binding is created as soon as its root is found, before the remaining ids are
      // checked, so its bind runs even when a later lookup fails.
      DownloadPanelBinding binding_actionButtons = DownloadPanelBinding.bind(actionButtons);

      id = R.id.episode_divider;
      View episodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (episodeDivider == null) {
        break missingId;
      }

      id = R.id.layout_key_button;
      EpisodeKeyButtonView keyButton = ViewBindings.findChildViewById(rootView, id);
      if (keyButton == null) {
        break missingId;
      }

      id = R.id.tag_list;
      Level3Level4TagsView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.video_info_meta_expanded;
      TextView videoInfoMetaExpanded = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoMetaExpanded == null) {
        break missingId;
      }

      id = R.id.video_play_time_meta_expanded;
      TextView playTimeMeta = ViewBindings.findChildViewById(rootView, id);
      if (playTimeMeta == null) {
        break missingId;
      }

      id = R.id.video_synopsis_content;
      View videoSynopsisContent = ViewBindings.findChildViewById(rootView, id);
      if (videoSynopsisContent == null) {
        break missingId;
      }
      // Same two-step pattern as actionButtons: locate the included root, then wrap it in
      // VideoOverviewBinding.
      VideoOverviewBinding binding_synopsisContent = VideoOverviewBinding.bind(videoSynopsisContent);

      id = R.id.video_thumbnail_card;
      CardView thumbnailCard = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailCard == null) {
        break missingId;
      }

      id = R.id.video_title_expanded;
      TextView expandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (expandedTitle == null) {
        break missingId;
      }

      id = R.id.view_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Built only after all ten lookups succeed; the nested bindings are passed in place of their
      // root views.
      return new EpisodeItemBinding((ConstraintLayout) rootView, binding_actionButtons,
          episodeDivider, keyButton, tagList, videoInfoMetaExpanded, playTimeMeta, binding_synopsisContent,
          thumbnailCard, expandedTitle, thumbnail);
    }
    // id still holds the id that was not found, so the message names exactly that view. For
    // example, a layout lacking tag_list reports the name ending in id/tag_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
