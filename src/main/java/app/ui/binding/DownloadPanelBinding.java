/*
 * Gathers the views of a panel whose root is a LinearLayout: a progress wheel, five labels, six
 * child layouts (five LinearLayouts and one FrameLayout) and five icons, for download, official
 * site, preview, share and watch later. Only bind is offered, so the caller supplies an already
 * inflated root. bind walks seventeen child lookups in a fixed order and throws at the first
 * missing one, naming it, so a returned instance has every field set. The root is exposed twice,
 * as rootView and as layoutActionButton.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.ProgressWheel;

public final class DownloadPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressWheel downloadProgressBar;

  @NonNull
  public final TextView labelDownload;

  @NonNull
  public final TextView labelOfficialSite;

  @NonNull
  public final TextView labelPreview;

  @NonNull
  public final TextView labelShare;

  @NonNull
  public final TextView labelWatchLater;

  /**
   * Holds the same LinearLayout instance as rootView. bind assigns it by casting the root, not by
   * an ID lookup.
   */
  @NonNull
  public final LinearLayout layoutActionButton;

  @NonNull
  public final LinearLayout layoutDownload;

  /**
   * Looked up by R.id.layout_download_action; it is the only FrameLayout in the panel.
   */
  @NonNull
  public final FrameLayout downloadActionLayout;

  @NonNull
  public final LinearLayout layoutOfficialSite;

  @NonNull
  public final LinearLayout layoutPreview;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final LinearLayout layoutWatchLater;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView officialSiteIcon;

  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView watchLaterIcon;

  /**
   * Assigns all nineteen references without checks; bind is what guarantees each is present. Many
   * parameters share a type, so bind's argument order must match this list exactly, because a swap
   * would still compile.
   */
  public DownloadPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressWheel downloadProgressBar, @NonNull TextView labelDownload,
      @NonNull TextView labelOfficialSite, @NonNull TextView labelPreview,
      @NonNull TextView labelShare, @NonNull TextView labelWatchLater,
      @NonNull LinearLayout layoutActionButton, @NonNull LinearLayout layoutDownload,
      @NonNull FrameLayout downloadActionLayout, @NonNull LinearLayout layoutOfficialSite,
      @NonNull LinearLayout layoutPreview, @NonNull LinearLayout layoutShare,
      @NonNull LinearLayout layoutWatchLater, @NonNull ImageView downloadIcon,
      @NonNull ImageView officialSiteIcon, @NonNull ImageView previewIcon,
      @NonNull ImageView shareIcon, @NonNull ImageView watchLaterIcon) {
    this.rootView = rootView;
    this.downloadProgressBar = downloadProgressBar;
    this.labelDownload = labelDownload;
    this.labelOfficialSite = labelOfficialSite;
    this.labelPreview = labelPreview;
    this.labelShare = labelShare;
    this.labelWatchLater = labelWatchLater;
    this.layoutActionButton = layoutActionButton;
    this.layoutDownload = layoutDownload;
    this.downloadActionLayout = downloadActionLayout;
    this.layoutOfficialSite = layoutOfficialSite;
    this.layoutPreview = layoutPreview;
    this.layoutShare = layoutShare;
    this.layoutWatchLater = layoutWatchLater;
    this.downloadIcon = downloadIcon;
    this.officialSiteIcon = officialSiteIcon;
    this.previewIcon = previewIcon;
    this.shareIcon = shareIcon;
    this.watchLaterIcon = watchLaterIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in this order: progress wheel, labels, layouts, icons. That order decides which ID
   * is reported when several views are absent.
   */
  @NonNull
  public static DownloadPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The progress wheel comes first, so a root holding none of the panel's children produces an
      // exception naming download_progress_bar.
      id = R.id.download_progress_bar;
      ProgressWheel downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      // The labels are checked in the same sequence the layouts and icons use below: download,
      // official site, preview, share, watch later.
      id = R.id.label_download;
      TextView labelDownload = ViewBindings.findChildViewById(rootView, id);
      if (labelDownload == null) {
        break missingId;
      }

      id = R.id.label_official_site;
      TextView labelOfficialSite = ViewBindings.findChildViewById(rootView, id);
      if (labelOfficialSite == null) {
        break missingId;
      }

      id = R.id.label_preview;
      TextView labelPreview = ViewBindings.findChildViewById(rootView, id);
      if (labelPreview == null) {
        break missingId;
      }

      id = R.id.label_share;
      TextView labelShare = ViewBindings.findChildViewById(rootView, id);
      if (labelShare == null) {
        break missingId;
      }

      id = R.id.label_watch_later;
      TextView labelWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (labelWatchLater == null) {
        break missingId;
      }

      // layoutActionButton is the root itself rather than a child found by ID, so id is not updated
      // here. A root that is not a LinearLayout throws ClassCastException at this cast, before the
      // remaining lookups run.
      LinearLayout layoutActionButton = (LinearLayout) rootView;

      // From here on id is reassigned again before each lookup, so a missing view after the root
      // cast still gets its own name in the message.
      id = R.id.layout_download;
      LinearLayout layoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownload == null) {
        break missingId;
      }

      // Checked between the download layout and the official-site layout, so a missing FrameLayout
      // is reported only when layout_download exists.
      id = R.id.layout_download_action;
      FrameLayout downloadActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadActionLayout == null) {
        break missingId;
      }

      id = R.id.layout_official_site;
      LinearLayout layoutOfficialSite = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfficialSite == null) {
        break missingId;
      }

      id = R.id.layout_preview;
      LinearLayout layoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.layout_share;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.layout_watch_later;
      LinearLayout layoutWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (layoutWatchLater == null) {
        break missingId;
      }

      // Each result is cast to ImageView by the assignment. A view with a matching ID but another
      // class therefore fails with ClassCastException rather than the missing-view exception.
      id = R.id.view_download;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.view_official_site;
      ImageView officialSiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (officialSiteIcon == null) {
        break missingId;
      }

      id = R.id.view_preview;
      ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.view_share;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.view_watch_later;
      ImageView watchLaterIcon = ViewBindings.findChildViewById(rootView, id);
      if (watchLaterIcon == null) {
        break missingId;
      }

      // rootView and layoutActionButton end up as the same LinearLayout instance.
      return new DownloadPanelBinding((LinearLayout) rootView, downloadProgressBar, labelDownload,
          labelOfficialSite, labelPreview, labelShare, labelWatchLater, layoutActionButton,
          layoutDownload, downloadActionLayout, layoutOfficialSite, layoutPreview, layoutShare,
          layoutWatchLater, downloadIcon, officialSiteIcon, previewIcon, shareIcon,
          watchLaterIcon);
    }
    // Only reached through a break, so id is the first failed lookup. getResourceName turns it
    // into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
