/*
 * Binds an overview section that has a title TextView and an included content layout. The content
 * layout is wrapped in VideoOverviewBinding, the same type the episode item uses for its synopsis.
 * inflate produces the detached root, and bind resolves both children by id, throwing with the
 * name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * Binding class for R.layout.view_video_detail_story_overview_section
 */
public final class OverviewSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final VideoOverviewBinding overviewSectionContent;

  @NonNull
  public final TextView overviewTitle;

  public OverviewSectionBinding(@NonNull ConstraintLayout root,
      @NonNull VideoOverviewBinding overviewSectionContent, @NonNull TextView overviewTitle) {
    this.root = root;
    this.overviewSectionContent = overviewSectionContent;
    this.overviewTitle = overviewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static OverviewSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, reaches bind; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_video_detail_story_overview_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverviewSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.overview_section_content;
      View overviewSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (overviewSectionContent == null) {
        break missingId;
      }
      // Wrapping happens before the title lookup, so VideoOverviewBinding.bind runs even if the
      // title turns out to be missing.
      VideoOverviewBinding binding_overviewContent = VideoOverviewBinding.bind(overviewSectionContent);

      id = R.id.overview_section_title;
      TextView overviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (overviewTitle == null) {
        break missingId;
      }

      // Reached only with both views present; the cast requires the layout root to be a
      // ConstraintLayout.
      return new OverviewSectionBinding((ConstraintLayout) rootView, binding_overviewContent,
          overviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
