/*
 * Binds an already inflated video metadata row: bind checks five required children under the root
 * and returns them with the root, which is also exposed as layout. Lookups run in a fixed order,
 * and the first missing ID is reported in a NullPointerException. The root must be a LinearLayout
 * because both rootView and layout are casts of it. No inflate method is present, so the view has
 * to exist before bind is called.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.Level2TagsView;

public final class VideoMetadataItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final TextView labelSubInfo;

  /**
   * The same object as rootView, kept as its own field.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RelativeLayout layoutTitleContent;

  @NonNull
  public final Level2TagsView videoMetadataTagList;

  @NonNull
  public final ImageView viewAvodMetadataLogo;

  public VideoMetadataItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labelName,
      @NonNull TextView labelSubInfo, @NonNull LinearLayout layout,
      @NonNull RelativeLayout layoutTitleContent, @NonNull Level2TagsView videoMetadataTagList,
      @NonNull ImageView viewAvodMetadataLogo) {
    this.rootView = rootView;
    this.labelName = labelName;
    this.labelSubInfo = labelSubInfo;
    this.layout = layout;
    this.layoutTitleContent = layoutTitleContent;
    this.videoMetadataTagList = videoMetadataTagList;
    this.viewAvodMetadataLogo = viewAvodMetadataLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoMetadataItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Checks run in this order: label_name, label_sub_info, layout_title_content,
      // video_metadata_tag_list, view_avod_metadata_logo; when several are missing, the earliest
      // in this order is named.
      id = R.id.label_name;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.label_sub_info;
      TextView labelSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelSubInfo == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root that is not a LinearLayout but has both
      // labels throws ClassCastException before the later children are checked.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.layout_title_content;
      RelativeLayout layoutTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleContent == null) {
        break missingId;
      }

      id = R.id.video_metadata_tag_list;
      Level2TagsView videoMetadataTagList = ViewBindings.findChildViewById(rootView, id);
      if (videoMetadataTagList == null) {
        break missingId;
      }

      id = R.id.view_avod_metadata_logo;
      ImageView viewAvodMetadataLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewAvodMetadataLogo == null) {
        break missingId;
      }

      // rootView receives a second cast of the same root, so it and layout refer to one object.
      return new VideoMetadataItemBinding((LinearLayout) rootView, labelName, labelSubInfo, layout,
          layoutTitleContent, videoMetadataTagList, viewAvodMetadataLogo);
    }
    // id holds the ID whose lookup failed, because each break follows directly after that ID is
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
