/*
 * Binds the video detail content screen: a LinearLayout root with a RecyclerView for page content,
 * a main ConstraintLayout, a trailer view, a snackbar anchor view and two nested bindings for the
 * error and loading sub-layouts. inflate builds the tree from the detail content layout and passes
 * the root to bind. bind casts the root first, then resolves six children by id, wrapping the
 * error and loading views in their own bindings as it finds them. If any lookup fails, it throws
 * with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.TrailerView;

public final class VideoDetailContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView detailPageContainer;

  @NonNull
  public final ConstraintLayout detailPageMainLayout;

  @NonNull
  public final ErrorViewBinding errorMessage;

  @NonNull
  public final LoadingBinding layoutLoading;

  @NonNull
  public final View snackBarAnchor;

  @NonNull
  public final TrailerView trailerView;

  public VideoDetailContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclerView detailPageContainer,
      @NonNull ConstraintLayout detailPageMainLayout,
      @NonNull ErrorViewBinding errorMessage, @NonNull LoadingBinding layoutLoading,
      @NonNull View snackBarAnchor, @NonNull TrailerView trailerView) {
    this.rootView = rootView;
    this.container = container;
    this.detailPageContainer = detailPageContainer;
    this.detailPageMainLayout = detailPageMainLayout;
    this.errorMessage = errorMessage;
    this.layoutLoading = layoutLoading;
    this.snackBarAnchor = snackBarAnchor;
    this.trailerView = trailerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView, not by the inflater. A null parent with attachToParent
    // true fails there.
    View root = inflater.inflate(R.layout.fragment_video_detail_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDetailContentBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    LinearLayout container = (LinearLayout) rootView;

    // The root cast above runs before this block, so a root that is not a LinearLayout throws
    // ClassCastException before any child lookup.
    int id;
    missingId: {
      id = R.id.detail_page_container;
      RecyclerView detailPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailPageContainer != null) {
        id = R.id.detail_page_main_layout;
        ConstraintLayout detailPageMainLayout = ViewBindings.findChildViewById(rootView, id);
        if (detailPageMainLayout != null) {
          id = R.id.error_message;
          View errorMessage = ViewBindings.findChildViewById(rootView, id);
          if (errorMessage != null) {
            // The error view is wrapped as soon as it is found, before the loading lookup. The
            // View that was found is used only to build this nested binding.
            ErrorViewBinding binding_errorMessage = ErrorViewBinding.bind(errorMessage);
            id = R.id.layout_loading;
            View layoutLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading != null) {
              LoadingBinding binding_layoutLoading = LoadingBinding.bind(layoutLoading);
              id = R.id.snack_bar_anchor;
              View snackBarAnchor = ViewBindings.findChildViewById(rootView, id);
              if (snackBarAnchor != null) {
                id = R.id.trailer_view;
                // The trailer is the last lookup. For example, if every other view is present but
                // the trailer is missing, id ends as the trailer id and the message names it.
                TrailerView trailerView = ViewBindings.findChildViewById(rootView, id);
                if (trailerView != null) {
                  return new VideoDetailContentBinding((LinearLayout) rootView, container,
                      detailPageContainer, detailPageMainLayout, binding_errorMessage,
                      binding_layoutLoading, snackBarAnchor, trailerView);
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
