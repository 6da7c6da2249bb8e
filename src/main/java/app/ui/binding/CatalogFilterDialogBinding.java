/*
 * Gives typed access to the views of a catalog filter dialog: a close button and title, three
 * option rows (downloadable, hd, sppOnly), and two sort cards with their titles. inflate creates
 * the layout without attaching it and hands its root to bind. bind looks up each child by id in a
 * fixed order and either builds the binding or throws an exception naming the first id it could
 * not find. All fields are final and set once in the constructor, so a binding stays tied to the
 * view tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * Binding class for R.layout.dialog_catalog_filter
 */
public final class CatalogFilterDialogBinding implements ViewBinding {
  /**
   * Top-level view of the dialog and the value getRoot returns; bind obtains it by casting the
   * view it is given, so that view must be a ConstraintLayout or the cast throws
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleDivider;

  /**
   * Each option row pairs a ConstraintLayout container with a title and a check icon; this class
   * only exposes them and keeps no record of which options are selected.
   */
  @NonNull
  public final ImageView downloadableCheckIcon;

  @NonNull
  public final ConstraintLayout downloadableLayout;

  @NonNull
  public final TextView downloadableTitle;

  @NonNull
  public final ImageView hdCheckIcon;

  @NonNull
  public final ConstraintLayout hdLayout;

  @NonNull
  public final TextView hdTitle;

  @NonNull
  public final ImageView sppOnlyCheckIcon;

  @NonNull
  public final ImageView sppOnlyDivider;

  @NonNull
  public final ConstraintLayout sppOnlyLayout;

  @NonNull
  public final TextView sppOnlyTitle;

  @NonNull
  public final TextView optionFilterTitle;

  /**
   * The two sort choices are CardViews, each with its TextView title held in a separate field.
   */
  @NonNull
  public final CardView sortPopularCard;

  @NonNull
  public final TextView sortPopularTitle;

  @NonNull
  public final CardView sortRecentCard;

  @NonNull
  public final TextView sortRecentTitle;

  @NonNull
  public final TextView sortTitle;

  /**
   * Stores each view exactly as passed and does no lookups or checks itself, so callers other than
   * bind must supply matching non-null views.
   */
  public CatalogFilterDialogBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView closeButton, @NonNull TextView title, @NonNull ImageView titleDivider,
      @NonNull ImageView downloadableCheckIcon, @NonNull ConstraintLayout downloadableLayout,
      @NonNull TextView downloadableTitle, @NonNull ImageView hdCheckIcon,
      @NonNull ConstraintLayout hdLayout, @NonNull TextView hdTitle,
      @NonNull ImageView sppOnlyCheckIcon, @NonNull ImageView sppOnlyDivider,
      @NonNull ConstraintLayout sppOnlyLayout, @NonNull TextView sppOnlyTitle,
      @NonNull TextView optionFilterTitle, @NonNull CardView sortPopularCard,
      @NonNull TextView sortPopularTitle, @NonNull CardView sortRecentCard,
      @NonNull TextView sortRecentTitle, @NonNull TextView sortTitle) {
    this.root = root;
    this.closeButton = closeButton;
    this.title = title;
    this.titleDivider = titleDivider;
    this.downloadableCheckIcon = downloadableCheckIcon;
    this.downloadableLayout = downloadableLayout;
    this.downloadableTitle = downloadableTitle;
    this.hdCheckIcon = hdCheckIcon;
    this.hdLayout = hdLayout;
    this.hdTitle = hdTitle;
    this.sppOnlyCheckIcon = sppOnlyCheckIcon;
    this.sppOnlyDivider = sppOnlyDivider;
    this.sppOnlyLayout = sppOnlyLayout;
    this.sppOnlyTitle = sppOnlyTitle;
    this.optionFilterTitle = optionFilterTitle;
    this.sortPopularCard = sortPopularCard;
    this.sortPopularTitle = sortPopularTitle;
    this.sortRecentCard = sortRecentCard;
    this.sortRecentTitle = sortRecentTitle;
    this.sortTitle = sortTitle;
  }

  /**
   * Returns the same root that bind cast and stored, typed as ConstraintLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Delegates with no parent and no attachment, so the root's layout_ attributes have no parent to
   * build LayoutParams from.
   */
  @NonNull
  public static CatalogFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatalogFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; passing parent still lets the inflater build LayoutParams that match the parent
    // type.
    View root = inflater.inflate(R.layout.dialog_catalog_filter, parent, false);
    // Attaching is done by hand after inflation, so a true attachToParent requires a non-null
    // parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById returns null when rootView has no child with the requested id,
   * and that null ends the search at that id.
   */
  @NonNull
  public static CatalogFilterDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every missing view jumps out of this labeled block to the same error code below. id keeps
    // the last id tried, so the message names the first missing view in lookup order. For example,
    // if filter_title is absent, the search stops there and later ids are never checked.
    missingId: {
      id = R.id.filter_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.filter_title_divider;
      ImageView titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.option_filter_downloadable_check_icon;
      ImageView downloadableCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadableCheckIcon == null) {
        break missingId;
      }

      id = R.id.option_filter_downloadable_layout;
      ConstraintLayout downloadableLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadableLayout == null) {
        break missingId;
      }

      id = R.id.option_filter_downloadable_title;
      TextView downloadableTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadableTitle == null) {
        break missingId;
      }

      id = R.id.option_filter_hd_check_icon;
      ImageView hdCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (hdCheckIcon == null) {
        break missingId;
      }

      id = R.id.option_filter_hd_layout;
      ConstraintLayout hdLayout = ViewBindings.findChildViewById(rootView, id);
      if (hdLayout == null) {
        break missingId;
      }

      id = R.id.option_filter_hd_title;
      TextView hdTitle = ViewBindings.findChildViewById(rootView, id);
      if (hdTitle == null) {
        break missingId;
      }

      id = R.id.option_filter_spp_only_check_icon;
      ImageView sppOnlyCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (sppOnlyCheckIcon == null) {
        break missingId;
      }

      id = R.id.option_filter_spp_only_divider;
      ImageView sppOnlyDivider = ViewBindings.findChildViewById(rootView, id);
      if (sppOnlyDivider == null) {
        break missingId;
      }

      id = R.id.option_filter_spp_only_layout;
      ConstraintLayout sppOnlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (sppOnlyLayout == null) {
        break missingId;
      }

      id = R.id.option_filter_spp_only_title;
      TextView sppOnlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (sppOnlyTitle == null) {
        break missingId;
      }

      id = R.id.option_filter_title;
      TextView optionFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionFilterTitle == null) {
        break missingId;
      }

      id = R.id.option_sort_popular;
      CardView sortPopularCard = ViewBindings.findChildViewById(rootView, id);
      if (sortPopularCard == null) {
        break missingId;
      }

      id = R.id.option_sort_popular_title;
      TextView sortPopularTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortPopularTitle == null) {
        break missingId;
      }

      id = R.id.option_sort_recent;
      CardView sortRecentCard = ViewBindings.findChildViewById(rootView, id);
      if (sortRecentCard == null) {
        break missingId;
      }

      id = R.id.option_sort_recent_title;
      TextView sortRecentTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortRecentTitle == null) {
        break missingId;
      }

      id = R.id.option_sort_title;
      TextView sortTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; rootView itself becomes the root field.
      return new CatalogFilterDialogBinding((ConstraintLayout) rootView, closeButton, title,
          titleDivider, downloadableCheckIcon, downloadableLayout, downloadableTitle, hdCheckIcon,
          hdLayout, hdTitle, sppOnlyCheckIcon, sppOnlyDivider, sppOnlyLayout, sppOnlyTitle,
          optionFilterTitle, sortPopularCard, sortPopularTitle, sortRecentCard, sortRecentTitle,
          sortTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, for instance one
    // ending in id/filter_close, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
