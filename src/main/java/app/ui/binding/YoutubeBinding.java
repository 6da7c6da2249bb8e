/*
 * Binds a layout with a close ImageView and a WebView under a ConstraintLayout root. inflate
 * creates the tree from its layout resource and passes the root to bind. bind finds the close
 * button and then the web view by id, and throws with the name of the first missing id if either
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class YoutubeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final WebView youtubeView;

  public YoutubeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull WebView youtubeView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.youtubeView = youtubeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params. addView below attaches when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubeBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton != null) {
        id = R.id.youtube_view;
        WebView youtubeView = ViewBindings.findChildViewById(rootView, id);
        if (youtubeView != null) {
          return new YoutubeBinding((ConstraintLayout) rootView, closeButton, youtubeView);
        }
      }
      break missingId;
    }
    // Reached when either lookup returns null. id holds the close button's id if that view was
    // missing, and the web view's id otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
