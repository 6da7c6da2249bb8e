package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * Binds the ten tag icons of view_tags_list_v2_level_3_level4. As with TagsListBinding, there is
 * no root of its own: rootView is the view holding the tags, which after inflate is the caller's
 * parent.
 */
public final class TagsListLevel3Binding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView tagDubbed;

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

  @NonNull
  public final ImageView tagSubtitle;

  public TagsListLevel3Binding(@NonNull View rootView, @NonNull ImageView tagDubbed,
      @NonNull ImageView tagEndingSoon, @NonNull ImageView tagFree, @NonNull ImageView tagLive,
      @NonNull ImageView tagNew, @NonNull ImageView tagPartialFree,
      @NonNull ImageView tagPartialPontaPass, @NonNull ImageView tagPontaPass,
      @NonNull ImageView tagSpecial, @NonNull ImageView tagSubtitle) {
    this.rootView = rootView;
    this.tagDubbed = tagDubbed;
    this.tagEndingSoon = tagEndingSoon;
    this.tagFree = tagFree;
    this.tagLive = tagLive;
    this.tagNew = tagNew;
    this.tagPartialFree = tagPartialFree;
    this.tagPartialPontaPass = tagPartialPontaPass;
    this.tagPontaPass = tagPontaPass;
    this.tagSpecial = tagSpecial;
    this.tagSubtitle = tagSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TagsListLevel3Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at runtime. This check fails early with a clear name instead
    // of failing later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's children directly to parent, so parent, not a
    // new view, is what gets bound.
    inflater.inflate(R.layout.view_tags_list_v2_level_3_level4, parent);
    return bind(parent);
  }

  /**
   * rootView is not cast, so any View is accepted. A view without children fails on the first ID,
   * view_tag_dubbed.
   */
  @NonNull
  public static TagsListLevel3Binding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id is set before each lookup so a break names the missing view. Only the first absent ID in
    // this order is reported.
    missingId: {
      id = R.id.view_tag_dubbed;
      // Dubbed and subtitle are the two tags this list has beyond TagsListBinding. A view with
      // this ID but of another type throws ClassCastException here.
      ImageView tagDubbed = ViewBindings.findChildViewById(rootView, id);
      if (tagDubbed == null) {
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

      id = R.id.view_tag_subtitle;
      ImageView tagSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tagSubtitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. All ten tags are ImageViews,
      // so a swap still compiles.
      return new TagsListLevel3Binding(rootView, tagDubbed, tagEndingSoon, tagFree, tagLive, tagNew,
          tagPartialFree, tagPartialPontaPass, tagPontaPass, tagSpecial, tagSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
