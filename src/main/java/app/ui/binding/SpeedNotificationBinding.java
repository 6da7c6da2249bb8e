/*
 * Binds a small notification made of a dot image and a text view. Unlike the other bindings here,
 * inflate adds the layout's views straight into the given parent and binds that parent. As a
 * result, rootView is the caller's ViewGroup rather than a newly created root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SpeedNotificationBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView dot;

  @NonNull
  public final AppCompatTextView notification;

  public SpeedNotificationBinding(@NonNull View rootView, @NonNull AppCompatImageView dot,
      @NonNull AppCompatTextView notification) {
    this.rootView = rootView;
    this.dot = dot;
    this.notification = notification;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag adds the inflated views to parent. The dot and
    // text must then be found under parent, which is why bind receives parent rather than a new
    // root.
    inflater.inflate(R.layout.view_speed_notification, parent);
    return bind(parent);
  }

  @NonNull
  public static SpeedNotificationBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.dot;
      AppCompatImageView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot != null) {
        id = R.id.notification;
        AppCompatTextView notification = ViewBindings.findChildViewById(rootView, id);
        if (notification != null) {
          // No cast is made here, so rootView keeps whatever View type the caller passed.
          return new SpeedNotificationBinding(rootView, dot, notification);
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
