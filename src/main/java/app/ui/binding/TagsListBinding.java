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

/**
 * Binds the tag icons and rating label of view_tags_list_v2_level_2. rootView is whatever view
 * holds those children; after inflate it is the caller's parent, not a layout of its own.
 */
public final class TagsListBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView ratingLabel;

  @NonNull
  public final ImageView tagEndingSoon;

  @NonNull
  public final ImageView tagFree;

  @NonNull
  public final ImageView tagLive;

  @NonNull
  public final ImageView tagNew;

  @NonNull
  public final ImageView tagPartialFree;

  @NonNull
  public final ImageView tagPartialPontaPass;

  @NonNull
  public final ImageView tagPontaPass;

  @NonNull
  public final ImageView tagSpecial;

  public TagsListBinding(@NonNull View rootView, @NonNull AppCompatTextView ratingLabel,
      @NonNull ImageView tagEndingSoon, @NonNull ImageView tagFree, @NonNull ImageView tagLive,
      @NonNull ImageView tagNew, @NonNull ImageView tagPartialFree,
      @NonNull ImageView tagPartialPontaPass, @NonNull ImageView tagPontaPass,
      @NonNull ImageView tagSpecial) {
    this.rootView = rootView;
    this.ratingLabel = ratingLabel;
    this.tagEndingSoon = tagEndingSoon;
    this.tagFree = tagFree;
    this.tagLive = tagLive;
    this.tagNew = tagNew;
    this.tagPartialFree = tagPartialFree;
    this.tagPartialPontaPass = tagPartialPontaPass;
    this.tagPontaPass = tagPontaPass;
    this.tagSpecial = tagSpecial;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TagsListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at runtime. This check fails early with a clear name instead
    // of failing later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children directly to parent, so parent
    // becomes the binding root.
    inflater.inflate(R.layout.view_tags_list_v2_level_2, parent);
    return bind(parent);
  }

  /**
   * No cast is made on rootView, so any View type is accepted. A view without children fails on
   * the first ID.
   */
  @NonNull
  public static TagsListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is set before each lookup so a break names the missing view. Only the first absent ID in
    // this order is reported.
    missingId: {
      id = R.id.label_rating_bar;
      // A view with this ID but of another type throws ClassCastException at this assignment, not
      // the missing-ID error.
      AppCompatTextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.view_tag_ending_soon;
      ImageView tagEndingSoon = ViewBindings.findChildViewById(rootView, id);
      if (tagEndingSoon == null) {
        break missingId;
      }

      id = R.id.view_tag_free;
      ImageView tagFree = ViewBindings.findChildViewById(rootView, id);
      if (tagFree == null) {
        break missingId;
      }

      id = R.id.view_tag_live;
      ImageView tagLive = ViewBindings.findChildViewById(rootView, id);
      if (tagLive == null) {
        break missingId;
      }

      id = R.id.view_tag_new;
      ImageView tagNew = ViewBindings.findChildViewById(rootView, id);
      if (tagNew == null) {
        break missingId;
      }

      id = R.id.view_tag_partial_free;
      ImageView tagPartialFree = ViewBindings.findChildViewById(rootView, id);
      if (tagPartialFree == null) {
        break missingId;
      }

      id = R.id.view_tag_partial_ponta_pass;
      ImageView tagPartialPontaPass = ViewBindings.findChildViewById(rootView, id);
      if (tagPartialPontaPass == null) {
        break missingId;
      }

      id = R.id.view_tag_ponta_pass;
      ImageView tagPontaPass = ViewBindings.findChildViewById(rootView, id);
      if (tagPontaPass == null) {
        break missingId;
      }

      id = R.id.view_tag_special;
      ImageView tagSpecial = ViewBindings.findChildViewById(rootView, id);
      if (tagSpecial == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. All tags are ImageViews, so a
      // swap still compiles.
      return new TagsListBinding(rootView, ratingLabel, tagEndingSoon, tagFree, tagLive, tagNew,
          tagPartialFree, tagPartialPontaPass, tagPontaPass, tagSpecial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
