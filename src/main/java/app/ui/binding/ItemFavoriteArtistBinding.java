/*
 * Holds the views of an item_favorite_artist row: the ConstraintLayout root and the TextView
 * text_artist_name. inflate builds the row and bind finds the text view, failing with a
 * NullPointerException naming the id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ItemFavoriteArtistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textArtistName;

  public ItemFavoriteArtistBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textArtistName) {
    this.rootView = rootView;
    this.textArtistName = textArtistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; with attachToParent true it is added to parent, which
    // must then be non-null.
    View root = inflater.inflate(R.layout.item_favorite_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteArtistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_artist_name;
      // findChildViewById returns null rather than throwing when text_artist_name is not found,
      // and that null leads to the labelled break.
      TextView textArtistName = ViewBindings.findChildViewById(rootView, id);
      if (textArtistName == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws.
      return new ItemFavoriteArtistBinding((ConstraintLayout) rootView, textArtistName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
