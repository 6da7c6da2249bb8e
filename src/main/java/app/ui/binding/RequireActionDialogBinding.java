/*
 * Holds typed references to the five child views of a dialog under a ConstraintLayout root: close
 * button, title, divider, content icon and content text. The one-argument inflate creates the
 * dialog with no parent, while the three-argument form may attach it. Both hand the root to bind,
 * which resolves each child by id and throws an exception naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * Binding class for R.layout.dialog_require_action_on_website
 */
public final class RequireActionDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView contentIcon;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView titleDivider;

  @NonNull
  public final TextView title;

  /**
   * Assigns the views as given, in the same order bind finds them; no checks are made here.
   */
  public RequireActionDialogBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView closeButton, @NonNull ImageView contentIcon,
      @NonNull TextView contentText, @NonNull ImageView titleDivider, @NonNull TextView title) {
    this.root = root;
    this.closeButton = closeButton;
    this.contentIcon = contentIcon;
    this.contentText = contentText;
    this.titleDivider = titleDivider;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RequireActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root's layout_ attributes are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequireActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the dialog root; a true attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_require_action_on_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequireActionDialogBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in a fixed order. The first null breaks out of the labeled block and
    // skips construction, and id then names the missing view.
    missingId: {
      id = R.id.require_action_dialog_close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.require_action_dialog_content_icon;
      ImageView contentIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentIcon == null) {
        break missingId;
      }

      id = R.id.require_action_dialog_content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.require_action_dialog_title_content_divider;
      ImageView titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.require_action_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RequireActionDialogBinding((ConstraintLayout) rootView, closeButton, contentIcon,
          contentText, titleDivider, title);
    }
    // Converts the failing numeric id to its resource name, so the exception reads like one ending
    // in id/require_action_title instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
