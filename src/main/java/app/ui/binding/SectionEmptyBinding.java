/*
 * Binds an already inflated empty-section layout: bind finds the label and the image under the
 * given root and returns them with the root cast to LinearLayout. No inflate method is present, so
 * the caller creates the view before calling bind. A missing child ends in a NullPointerException
 * naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SectionEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView labelSectionEmpty;

  @NonNull
  public final ImageView viewSectionEmpty;

  public SectionEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView labelSectionEmpty,
      @NonNull ImageView viewSectionEmpty) {
    this.rootView = rootView;
    this.labelSectionEmpty = labelSectionEmpty;
    this.viewSectionEmpty = viewSectionEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The label is checked before the image, so the label is named when both are missing.
      id = R.id.label_section_empty;
      TextView labelSectionEmpty = ViewBindings.findChildViewById(rootView, id);
      if (labelSectionEmpty == null) {
        break missingId;
      }

      id = R.id.view_section_empty;
      ImageView viewSectionEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewSectionEmpty == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new SectionEmptyBinding((LinearLayout) rootView, labelSectionEmpty, viewSectionEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
