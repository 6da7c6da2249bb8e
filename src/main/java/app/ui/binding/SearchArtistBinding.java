/*
 * Binds a search result row that shows an artist name in a TextView under a ConstraintLayout root.
 * inflate builds the item_search_artist layout and bind checks for text_artist_name, so a row
 * binding either has its text view or is never created.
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

public final class SearchArtistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView artistName;

  public SearchArtistBinding(@NonNull ConstraintLayout rootView, @NonNull TextView artistName) {
    this.rootView = rootView;
    this.artistName = artistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; with attachToParent true the view is added to parent afterwards,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_search_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchArtistBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.text_artist_name;
      TextView artistName = ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      // The root type is checked only here; a root other than ConstraintLayout throws
      // ClassCastException.
      return new SearchArtistBinding((ConstraintLayout) rootView, artistName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
