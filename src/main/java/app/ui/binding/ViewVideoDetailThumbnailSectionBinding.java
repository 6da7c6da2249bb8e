/*
 * Binds the thumbnail section of a video detail view: a ConstraintLayout root containing a channel
 * promotion container, its logo and text, and a right chevron image. inflate builds the tree
 * detached, attaches it on request and passes the root to bind. bind needs all four children and
 * names the first absent one in a NullPointerException. All fields are final, so a binding never
 * changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ViewVideoDetailThumbnailSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout channelPromotion;

  @NonNull
  public final ImageView logoPromoting;

  @NonNull
  public final TextView textPromoting;

  @NonNull
  public final ImageView viewPromotingChevronRight;

  /**
   * Performs no checks; bind is the path that guarantees all four views are non-null.
   */
  public ViewVideoDetailThumbnailSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout channelPromotion, @NonNull ImageView logoPromoting,
      @NonNull TextView textPromoting, @NonNull ImageView viewPromotingChevronRight) {
    this.rootView = rootView;
    this.channelPromotion = channelPromotion;
    this.logoPromoting = logoPromoting;
    this.textPromoting = textPromoting;
    this.viewPromotingChevronRight = viewPromotingChevronRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoDetailThumbnailSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_video_detail_thumbnail_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoDetailThumbnailSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups stop at the first miss: if both the logo and the chevron are absent, the
      // message names only the logo's id.
      id = R.id.channel_promotion;
      RelativeLayout channelPromotion = ViewBindings.findChildViewById(rootView, id);
      if (channelPromotion == null) {
        break missingId;
      }

      id = R.id.logo_poromoting;
      ImageView logoPromoting = ViewBindings.findChildViewById(rootView, id);
      if (logoPromoting == null) {
        break missingId;
      }

      id = R.id.text_promoting;
      TextView textPromoting = ViewBindings.findChildViewById(rootView, id);
      if (textPromoting == null) {
        break missingId;
      }

      id = R.id.view_promoting_chevron_right;
      ImageView viewPromotingChevronRight = ViewBindings.findChildViewById(rootView, id);
      if (viewPromotingChevronRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewVideoDetailThumbnailSectionBinding((ConstraintLayout) rootView,
          channelPromotion, logoPromoting, textPromoting, viewPromotingChevronRight);
    }
    // Resolves the failing id through the root's resources into a name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
