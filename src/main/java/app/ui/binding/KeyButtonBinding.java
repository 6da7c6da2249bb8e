/*
 * Holds typed references to the views of a key button layout so callers avoid repeated ID lookups.
 * The static bind method takes a root that is already inflated, finds each required child, and
 * either returns a binding with every field set or throws naming the absent ID. There is no
 * inflate method, so the caller must inflate the layout before calling bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class KeyButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView keyButtonLabel;

  @NonNull
  public final TextView keyButtonMeta;

  @NonNull
  public final TextView title;

  /**
   * Same object as rootView: bind passes the one root, cast to ConstraintLayout, for both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout container;

  public KeyButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView keyButtonLabel,
      @NonNull TextView keyButtonMeta, @NonNull TextView title, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.keyButtonLabel = keyButtonLabel;
    this.keyButtonMeta = keyButtonMeta;
    this.title = title;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run keyButtonLabel, keyButtonMeta, title, and the first missing one is named in the exception.
    missingId: {
      id = R.id.key_button_label;
      ImageView keyButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (keyButtonLabel == null) {
        break missingId;
      }

      id = R.id.key_button_meta;
      TextView keyButtonMeta = ViewBindings.findChildViewById(rootView, id);
      if (keyButtonMeta == null) {
        break missingId;
      }

      id = R.id.key_button_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, and only after all three
      // child lookups have passed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new KeyButtonBinding((ConstraintLayout) rootView, keyButtonLabel, keyButtonMeta, title, container);
    }
    // id still holds the value set just before the break, so getResourceName reports the view that
    // failed rather than a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
