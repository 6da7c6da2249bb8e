/*
 * Gives typed access to the root ConstraintLayout, the label_episode_load_more TextView and the
 * progress_bar ProgressBar of the view_video_detail_load_more_section layout. inflate builds the
 * tree and then calls bind. bind looks up the views in order and fails with a NullPointerException
 * naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class LoadMoreSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView labelEpisodeLoadMore;

  @NonNull
  public final ProgressBar progressBar;

  public LoadMoreSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView labelEpisodeLoadMore, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.labelEpisodeLoadMore = labelEpisodeLoadMore;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadMoreSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false so it takes layout params from parent. It is
    // added by hand below, which means attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_video_detail_load_more_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadMoreSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup. If the label is missing, the error names
      // label_episode_load_more, even when the progress bar is missing too.
      id = R.id.label_episode_load_more;
      TextView labelEpisodeLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (labelEpisodeLoadMore == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new LoadMoreSectionBinding((ConstraintLayout) rootView, labelEpisodeLoadMore,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
