/*
 * Binds the cast section layout, whose root is a ConstraintLayout, to a RecyclerView for the list
 * and a TextView for the title. inflate always goes through bind, which looks up the two children
 * in order and throws if either is missing.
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

public final class CastsSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView castsListContainer;

  @NonNull
  public final TextView castsSectionTitle;

  public CastsSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView castsListContainer, @NonNull TextView castsSectionTitle) {
    this.rootView = rootView;
    this.castsListContainer = castsListContainer;
    this.castsSectionTitle = castsSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CastsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so bind receives the section's own root even when
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.view_video_detail_casts_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CastsSectionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.casts_list_container;
      // Looked up before the title, so when both are absent the exception names
      // casts_list_container.
      RecyclerView castsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (castsListContainer == null) {
        break missingId;
      }

      id = R.id.casts_section_title;
      TextView castsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (castsSectionTitle == null) {
        break missingId;
      }

      // The root cast happens last. A root of another type fails with ClassCastException only
      // after both children were found.
      return new CastsSectionBinding((ConstraintLayout) rootView, castsListContainer,
          castsSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
