/*
 * Holds typed references to the views of the my-page layout: a root ConstraintLayout, a
 * RecyclerView and two nested bindings for the error and loading sub-layouts. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind looks up each child by id in
 * a fixed order, and either returns a complete binding or throws with the name of the first view
 * it could not find. All fields are final and set once in the constructor, so a binding refers to
 * a single view tree.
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

public final class MyPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ErrorViewBinding errorViewLayout;

  @NonNull
  public final LoadingBinding loadingLayout;

  @NonNull
  public final RecyclerView recyclerViewMyPage;

  public MyPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorViewBinding errorViewLayout, @NonNull LoadingBinding loadingLayout,
      @NonNull RecyclerView recyclerViewMyPage) {
    this.rootView = rootView;
    this.errorViewLayout = errorViewLayout;
    this.loadingLayout = loadingLayout;
    this.recyclerViewMyPage = recyclerViewMyPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_my_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyPageBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.error_view_layout;
      View errorViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorViewLayout != null) {
        ErrorViewBinding binding_errorViewLayout = ErrorViewBinding.bind(errorViewLayout);
        id = R.id.my_page_layout_loading;
        View loadingLayout = ViewBindings.findChildViewById(rootView, id);
        if (loadingLayout != null) {
          LoadingBinding binding_loadingLayout = LoadingBinding.bind(loadingLayout);
          id = R.id.recycler_view_my_page;
          RecyclerView recyclerViewMyPage = ViewBindings.findChildViewById(rootView, id);
          if (recyclerViewMyPage != null) {
            // The cast requires the root to be a ConstraintLayout. Any other root type throws
            // ClassCastException, even when all three children are present.
            return new MyPageBinding((ConstraintLayout) rootView, binding_errorViewLayout,
                binding_loadingLayout, recyclerViewMyPage);
          }
        } else {
          id = R.id.my_page_layout_loading;
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
