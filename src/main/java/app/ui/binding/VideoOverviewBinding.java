/*
 * Wraps a video overview view tree: a ConstraintLayout root with a text, a see-more arrow and
 * hint, and a loading ProgressBar. The only factory is bind, which takes a view tree the caller
 * already has, finds the four children in order and throws a NullPointerException naming the first
 * id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class VideoOverviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.video_overview_content, not from an id matching the field name.
   */
  @NonNull
  public final TextView overviewText;

  @NonNull
  public final ImageView videoOverviewSeeMoreArrow;

  @NonNull
  public final TextView videoOverviewSeeMoreHint;

  @NonNull
  public final ProgressBar videoSeeMoreLoading;

  public VideoOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView overviewText, @NonNull ImageView videoOverviewSeeMoreArrow,
      @NonNull TextView videoOverviewSeeMoreHint, @NonNull ProgressBar videoSeeMoreLoading) {
    this.rootView = rootView;
    this.overviewText = overviewText;
    this.videoOverviewSeeMoreArrow = videoOverviewSeeMoreArrow;
    this.videoOverviewSeeMoreHint = videoOverviewSeeMoreHint;
    this.videoSeeMoreLoading = videoSeeMoreLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoOverviewBinding bind(@NonNull View rootView) {
    int id;
    // The order is content, arrow, hint, loading. For a root that has the text but no arrow, id is
    // left as R.id.video_overview_see_more_arrow and that name goes into the exception.
    missingId: {
      id = R.id.video_overview_content;
      TextView overviewText = ViewBindings.findChildViewById(rootView, id);
      if (overviewText == null) {
        break missingId;
      }

      id = R.id.video_overview_see_more_arrow;
      ImageView videoOverviewSeeMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (videoOverviewSeeMoreArrow == null) {
        break missingId;
      }

      id = R.id.video_overview_see_more_hint;
      TextView videoOverviewSeeMoreHint = ViewBindings.findChildViewById(rootView, id);
      if (videoOverviewSeeMoreHint == null) {
        break missingId;
      }

      id = R.id.video_see_more_loading;
      // findChildViewById finds the ProgressBar whatever its visibility; only a null lookup fails
      // here.
      ProgressBar videoSeeMoreLoading = ViewBindings.findChildViewById(rootView, id);
      if (videoSeeMoreLoading == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the passed view is not a ConstraintLayout.
      return new VideoOverviewBinding((ConstraintLayout) rootView, overviewText,
          videoOverviewSeeMoreArrow, videoOverviewSeeMoreHint, videoSeeMoreLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
