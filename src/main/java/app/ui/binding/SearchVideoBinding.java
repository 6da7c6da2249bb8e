/*
 * Binds a search results screen: a RecyclerView for the list plus two included sections, an error
 * message and a loading indicator, each wrapped in its own nested binding. inflate without a
 * parent yields a detached root, while the three-argument form may attach it. bind looks up
 * error_message, layout_loading and searchList in that order, binding each included section as
 * soon as it is found, and throws naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SearchVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ErrorMessageBinding errorMessage;

  @NonNull
  public final LoadingBinding layoutLoading;

  @NonNull
  public final RecyclerView searchList;

  public SearchVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorMessageBinding errorMessage, @NonNull LoadingBinding layoutLoading,
      @NonNull RecyclerView searchList) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.layoutLoading = layoutLoading;
    this.searchList = searchList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.error_message;
      View errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }
      // Bound immediately, before layout_loading is looked up, so its checks run ahead of the
      // remaining lookups.
      ErrorMessageBinding binding_errorMessage = ErrorMessageBinding.bind(errorMessage);

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      // LoadingBinding.bind needs this view to be a FrameLayout containing progress_bar; otherwise
      // it throws NullPointerException or ClassCastException from there rather than from this
      // method.
      LoadingBinding binding_layoutLoading = LoadingBinding.bind(layoutLoading);

      id = R.id.searchList;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last step, so a wrong root type surfaces only after every
      // child has been found.
      return new SearchVideoBinding((ConstraintLayout) rootView, binding_errorMessage,
          binding_layoutLoading, searchList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
