/*
 * Wraps the player layout, whose only exposed view is its ConstraintLayout root. inflate builds
 * the tree from the layout resource, and bind checks and casts the root without looking up any
 * children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanretix.android.raltenia.R;

public final class PlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public PlayerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true and the parent is
    // null, the call fails at addView.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // This explicit check turns a null argument into a NullPointerException that names rootView,
    // before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlayerBinding((ConstraintLayout) rootView);
  }
}
