/*
 * Binds a row of tag images and a rating label that are inflated straight into a parent the caller
 * supplies. The binding has no root of its own: inflate adds the level-2 tag layout's views to
 * parent and then binds parent itself, so rootView is that parent. bind can also be called on any
 * view that already holds these children; it checks nine IDs in a fixed order and throws naming
 * the first absent one. Because the root is typed as a plain View, bind makes no cast, and the
 * only failure is a missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class TagsListBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever container the views were inflated into, not a view
   * created by this layout.
   */
  @NonNull
  public final View rootView;

  /**
   * Looked up by label_rating_bar, a different name from the field.
   */
  @NonNull
  public final AppCompatTextView ratingLabel;

  @NonNull
  public final ImageView viewTagEndingSoon;

  @NonNull
  public final ImageView viewTagFree;

  @NonNull
  public final ImageView viewTagLive;

  @NonNull
  public final ImageView viewTagNew;

  @NonNull
  public final ImageView viewTagPartialFree;

  @NonNull
  public final ImageView viewTagPartialPontaPass;

  @NonNull
  public final ImageView viewTagPontaPass;

  @NonNull
  public final ImageView viewTagSpecial;

  public TagsListBinding(@NonNull View rootView, @NonNull AppCompatTextView ratingLabel,
      @NonNull ImageView viewTagEndingSoon, @NonNull ImageView viewTagFree, @NonNull ImageView viewTagLive,
      @NonNull ImageView viewTagNew, @NonNull ImageView viewTagPartialFree,
      @NonNull ImageView viewTagPartialPontaPass, @NonNull ImageView viewTagPontaPass,
      @NonNull ImageView viewTagSpecial) {
    this.rootView = rootView;
    this.ratingLabel = ratingLabel;
    this.viewTagEndingSoon = viewTagEndingSoon;
    this.viewTagFree = viewTagFree;
    this.viewTagLive = viewTagLive;
    this.viewTagNew = viewTagNew;
    this.viewTagPartialFree = viewTagPartialFree;
    this.viewTagPartialPontaPass = viewTagPartialPontaPass;
    this.viewTagPontaPass = viewTagPontaPass;
    this.viewTagSpecial = viewTagSpecial;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TagsListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check gives a NullPointerException with message "parent" before the inflater is
    // touched; the annotation alone does not stop a null passed from Java callers.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become parent's children;
    // calling it twice on one parent adds a second set, and bind then finds only the first match
    // for each ID.
    inflater.inflate(R.layout.view_tags_list_v2_level_2, parent);
    // parent, not the inflated view, is bound, because the children now live directly in it.
    return bind(parent);
  }

  @NonNull
  public static TagsListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.label_rating_bar;
      AppCompatTextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.view_tag_ending_soon;
      ImageView viewTagEndingSoon = ViewBindings.findChildViewById(rootView, id);
      if (viewTagEndingSoon == null) {
        break missingId;
      }

      id = R.id.view_tag_free;
      ImageView viewTagFree = ViewBindings.findChildViewById(rootView, id);
      if (viewTagFree == null) {
        break missingId;
      }

      id = R.id.view_tag_live;
      ImageView viewTagLive = ViewBindings.findChildViewById(rootView, id);
      if (viewTagLive == null) {
        break missingId;
      }

      id = R.id.view_tag_new;
      ImageView viewTagNew = ViewBindings.findChildViewById(rootView, id);
      if (viewTagNew == null) {
        break missingId;
      }

      id = R.id.view_tag_partial_free;
      ImageView viewTagPartialFree = ViewBindings.findChildViewById(rootView, id);
      if (viewTagPartialFree == null) {
        break missingId;
      }

      id = R.id.view_tag_partial_ponta_pass;
      ImageView viewTagPartialPontaPass = ViewBindings.findChildViewById(rootView, id);
      if (viewTagPartialPontaPass == null) {
        break missingId;
      }

      id = R.id.view_tag_ponta_pass;
      ImageView viewTagPontaPass = ViewBindings.findChildViewById(rootView, id);
      if (viewTagPontaPass == null) {
        break missingId;
      }

      id = R.id.view_tag_special;
      ImageView viewTagSpecial = ViewBindings.findChildViewById(rootView, id);
      if (viewTagSpecial == null) {
        break missingId;
      }

      return new TagsListBinding(rootView, ratingLabel, viewTagEndingSoon, viewTagFree, viewTagLive, viewTagNew,
          viewTagPartialFree, viewTagPartialPontaPass, viewTagPontaPass, viewTagSpecial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
