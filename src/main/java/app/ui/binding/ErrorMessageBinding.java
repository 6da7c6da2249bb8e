/*
 * Wraps an already inflated error message view, a LinearLayout with one required text child, in a
 * typed binding; only bind is offered, so inflating is left to the caller.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ErrorMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView labelEmptySearch;

  public ErrorMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView labelEmptySearch) {
    this.rootView = rootView;
    this.labelEmptySearch = labelEmptySearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits early with id holding the missing view's id, which is then resolved
    // to a resource name for the exception message.
    missingId: {
      id = R.id.label_empty_search;
      TextView labelEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (labelEmptySearch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new ErrorMessageBinding((LinearLayout) rootView, labelEmptySearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
