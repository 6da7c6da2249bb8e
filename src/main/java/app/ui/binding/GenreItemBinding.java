/*
 * Holds typed references to the genre item layout: inflate creates the view and hands its root to
 * bind, which looks up the single required child, the genre icon, and wraps it with the root. bind
 * throws if the icon is absent, naming its resource in the message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class GenreItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView genreIcon;

  public GenreItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView genreIcon) {
    this.rootView = rootView;
    this.genreIcon = genreIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand afterwards, so parent must be non-null
    // whenever attachToParent is true, or addView fails on null.
    View root = inflater.inflate(R.layout.view_genre_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreItemBinding bind(@NonNull View rootView) {
    int genreIconID = R.id.genre_icon;

    ImageView genreIcon = ViewBindings.findChildViewById(rootView, genreIconID);
    // A layout without the icon fails here with a NullPointerException carrying the missing
    // resource name, instead of leaving a null field.
    if (genreIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(genreIconID)));
    }

    // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
    return new GenreItemBinding((ConstraintLayout) rootView, genreIcon);
  }
}
