/*
 * Binds view_horizontal_related_section: a ConstraintLayout root holding a section title TextView
 * and a RecyclerView for related videos. inflate inflates it detached, adds it to parent when
 * asked, and calls bind, which finds both children and builds the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ViewHorizontalRelatedSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView relatedSectionTitle;

  @NonNull
  public final RecyclerView relatedVideoContainer;

  public ViewHorizontalRelatedSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView relatedSectionTitle, @NonNull RecyclerView relatedVideoContainer) {
    this.rootView = rootView;
    this.relatedSectionTitle = relatedSectionTitle;
    this.relatedVideoContainer = relatedVideoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHorizontalRelatedSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; attachToParent true then calls addView on parent,
    // which must not be null.
    View root = inflater.inflate(R.layout.view_horizontal_related_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHorizontalRelatedSectionBinding bind(@NonNull View rootView) {
    int id;
    // The title is searched first. If it is absent, related_video_container is never looked up and
    // id stays R.id.related_section_title, so getResourceName returns that entry's name for the
    // message.
    missingId: {
      id = R.id.related_section_title;
      TextView relatedSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedSectionTitle == null) {
        break missingId;
      }

      id = R.id.related_video_container;
      RecyclerView relatedVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedVideoContainer == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws.
      return new ViewHorizontalRelatedSectionBinding((ConstraintLayout) rootView,
          relatedSectionTitle, relatedVideoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
