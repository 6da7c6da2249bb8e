/*
 * Builds the holder for a view_horizontal_preview root by locating two included layouts and
 * binding each with its own binding class. inflate creates the root detached, adds it to parent on
 * request, and passes it to bind. bind throws with the resource name of the first included view it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * View binding for view_horizontal_preview. The layout_collection include is exposed as a nested
 * CollectionBinding, the collection_binding include (the tagged item card) as a CollectionItemBinding.
 */
public final class ViewHorizontalPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CollectionBinding collection;

  /**
   * Refers to the root view itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final CollectionItemBinding collectionBinding;

  public ViewHorizontalPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CollectionBinding collection, @NonNull ConstraintLayout layout,
      @NonNull CollectionItemBinding collectionBinding) {
    this.rootView = rootView;
    this.collection = collection;
    this.layout = layout;
    this.collectionBinding = collectionBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHorizontalPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.view_horizontal_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHorizontalPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_collection;
      View layoutCollection = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollection == null) {
        break missingId;
      }
      // CollectionBinding.bind runs before collection_binding is looked up, so its exceptions come
      // first.
      CollectionBinding collection = CollectionBinding.bind(layoutCollection);

      // Taken from the root, not from a child, so this step needs no null check and cannot break
      // out of the block.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.collection_binding;
      // Found as a plain View; the include's own contents are bound by CollectionItemBinding.bind.
      View collectionItem = ViewBindings.findChildViewById(rootView, id);
      if (collectionItem == null) {
        break missingId;
      }
      CollectionItemBinding collectionBinding = CollectionItemBinding.bind(collectionItem);

      return new ViewHorizontalPreviewBinding((ConstraintLayout) rootView, collection, layout,
          collectionBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
