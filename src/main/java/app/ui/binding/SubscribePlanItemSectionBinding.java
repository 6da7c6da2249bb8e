/*
 * Binds view_subscribe_plan_item_section: a ConstraintLayout root with an included section header
 * and a RecyclerView item_container. bind wraps the header_container view in a
 * SectionHeaderBinding, finds the list, and builds the holder, throwing with the missing id's name
 * if either view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SubscribePlanItemSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SectionHeaderBinding header;

  @NonNull
  public final RecyclerView itemContainer;

  /**
   * This is the same object as rootView; bind fills it from the root itself rather than from a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout layout;

  public SubscribePlanItemSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull SectionHeaderBinding header, @NonNull RecyclerView itemContainer,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.header = header;
    this.itemContainer = itemContainer;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribePlanItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the root is added by addView after
    // inflation.
    View root = inflater.inflate(R.layout.view_subscribe_plan_item_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribePlanItemSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_container;
      View headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }
      // The header is bound before item_container is searched, so an exception from
      // SectionHeaderBinding.bind comes first.
      SectionHeaderBinding header = SectionHeaderBinding.bind(headerContainer);

      id = R.id.item_container;
      RecyclerView itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // There is no lookup here, so this step cannot leave the block; the root itself serves as
      // the layout view.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new SubscribePlanItemSectionBinding((ConstraintLayout) rootView, header, itemContainer,
          layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
