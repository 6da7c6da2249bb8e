/*
 * Wraps the view_presentation layout, exposing a SurfaceView, a loading ProgressBar, and a
 * CardView with notify title and message texts under a ConstraintLayout root. Callers inflate it
 * through either inflate overload or bind an existing root. bind checks the five children in a
 * fixed order and returns only once each has been found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ViewPresentationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView notifyMessage;

  @NonNull
  public final TextView notifyTitle;

  @NonNull
  public final CardView notifyView;

  @NonNull
  public final SurfaceView surfaceView;

  public ViewPresentationBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar loading,
      @NonNull TextView notifyMessage, @NonNull TextView notifyTitle, @NonNull CardView notifyView,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.loading = loading;
    this.notifyMessage = notifyMessage;
    this.notifyTitle = notifyTitle;
    this.notifyView = notifyView;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPresentationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPresentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_presentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPresentationBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.notify_message;
      TextView notifyMessage = ViewBindings.findChildViewById(rootView, id);
      if (notifyMessage == null) {
        break missingId;
      }

      id = R.id.notify_title;
      TextView notifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifyTitle == null) {
        break missingId;
      }

      // notify_view is looked up independently of notify_title and notify_message, and all three
      // must exist under rootView for bind to succeed.
      id = R.id.notify_view;
      CardView notifyView = ViewBindings.findChildViewById(rootView, id);
      if (notifyView == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; a different root type throws
      // ClassCastException rather than the missing-view error.
      return new ViewPresentationBinding((ConstraintLayout) rootView, loading, notifyMessage,
          notifyTitle, notifyView, surfaceView);
    }
    // If only surface_view is missing, id is still R.id.surface_view here and the message names
    // that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
