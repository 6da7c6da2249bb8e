/*
 * Holds direct references to the views of the player activity layout, so callers do not repeat id
 * searches. A caller gets an instance from either inflate overload, which builds the layout and
 * passes its root to bind, or calls bind on a view tree that already exists. bind looks up each
 * required child by id in a fixed order and either returns a fully populated binding or throws,
 * naming the first id it could not find. The nested skip-buttons section is wrapped in its own
 * SkipButtonsBinding, so its inner views are reached through viewGroupOpEd. All fields are final
 * and set once by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class PlayerActivityBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts its argument to ConstraintLayout, so getRoot returns
   * this same object rather than any child.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerRecommendedItemDetailInfo;

  @NonNull
  public final Guideline guidelineVerticalCenter;

  @NonNull
  public final TextView labelChromecast;

  @NonNull
  public final TextView labelEpisode;

  @NonNull
  public final RecyclerView listEpisode;

  @NonNull
  public final FragmentContainerView navHostPlayer;

  /**
   * A second ConstraintLayout that bind finds below the root by id. It is a separate view from
   * rootView, not another reference to it.
   */
  @NonNull
  public final ConstraintLayout playerRootLayout;

  @NonNull
  public final Toolbar playerToolbar;

  @NonNull
  public final RelativeLayout viewChromecastPlayerLayout;

  /**
   * A nested binding rather than a view: bind finds the included view by id and passes it to
   * SkipButtonsBinding.bind, so the included views are read as viewGroupOpEd's own fields.
   */
  @NonNull
  public final SkipButtonsBinding viewGroupOpEd;

  @NonNull
  public final RelativeLayout viewLocalPlayerLayout;

  @NonNull
  public final ImageView viewNext;

  @NonNull
  public final ImageView viewPrevious;

  @NonNull
  public final ImageView viewRotation;

  /**
   * Stores each argument as given, with no checks. Several parameters share a type (two TextViews,
   * two RelativeLayouts, three ImageViews), so passing them out of order still compiles and
   * silently binds the wrong view to a field.
   */
  public PlayerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerRecommendedItemDetailInfo,
      @NonNull Guideline guidelineVerticalCenter, @NonNull TextView labelChromecast,
      @NonNull TextView labelEpisode, @NonNull RecyclerView listEpisode,
      @NonNull FragmentContainerView navHostPlayer, @NonNull ConstraintLayout playerRootLayout,
      @NonNull Toolbar playerToolbar, @NonNull RelativeLayout viewChromecastPlayerLayout,
      @NonNull SkipButtonsBinding viewGroupOpEd, @NonNull RelativeLayout viewLocalPlayerLayout,
      @NonNull ImageView viewNext, @NonNull ImageView viewPrevious,
      @NonNull ImageView viewRotation) {
    this.rootView = rootView;
    this.containerRecommendedItemDetailInfo = containerRecommendedItemDetailInfo;
    this.guidelineVerticalCenter = guidelineVerticalCenter;
    this.labelChromecast = labelChromecast;
    this.labelEpisode = labelEpisode;
    this.listEpisode = listEpisode;
    this.navHostPlayer = navHostPlayer;
    this.playerRootLayout = playerRootLayout;
    this.playerToolbar = playerToolbar;
    this.viewChromecastPlayerLayout = viewChromecastPlayerLayout;
    this.viewGroupOpEd = viewGroupOpEd;
    this.viewLocalPlayerLayout = viewLocalPlayerLayout;
    this.viewNext = viewNext;
    this.viewPrevious = viewPrevious;
    this.viewRotation = viewRotation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must place it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params but leaves the
    // add to the next step. Because of this, the returned view is the new root and not the parent.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, which skips the return and falls through to the throw. Reaching the return means
    // every view was found.
    missingId: {
      id = R.id.container_recommended_item_detail_info;
      FrameLayout containerRecommendedItemDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerRecommendedItemDetailInfo == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_center;
      Guideline guidelineVerticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalCenter == null) {
        break missingId;
      }

      id = R.id.label_chromecast;
      TextView labelChromecast = ViewBindings.findChildViewById(rootView, id);
      if (labelChromecast == null) {
        break missingId;
      }

      id = R.id.label_episode;
      TextView labelEpisode = ViewBindings.findChildViewById(rootView, id);
      if (labelEpisode == null) {
        break missingId;
      }

      id = R.id.list_episode;
      RecyclerView listEpisode = ViewBindings.findChildViewById(rootView, id);
      if (listEpisode == null) {
        break missingId;
      }

      id = R.id.nav_host_player;
      FragmentContainerView navHostPlayer = ViewBindings.findChildViewById(rootView, id);
      if (navHostPlayer == null) {
        break missingId;
      }

      id = R.id.player_root_layout;
      ConstraintLayout playerRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRootLayout == null) {
        break missingId;
      }

      id = R.id.player_toolbar;
      Toolbar playerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.view_chromecast_player_layout;
      RelativeLayout viewChromecastPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewChromecastPlayerLayout == null) {
        break missingId;
      }

      id = R.id.view_group_op_ed;
      // Looked up as a plain View because only the nested binding needs its children. A missing
      // include therefore stops the checks here, before the nested bind runs.
      View viewGroupOpEd = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupOpEd == null) {
        break missingId;
      }
      SkipButtonsBinding binding_viewGroupOpEd = SkipButtonsBinding.bind(viewGroupOpEd);

      id = R.id.view_local_player_layout;
      RelativeLayout viewLocalPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewLocalPlayerLayout == null) {
        break missingId;
      }

      id = R.id.view_next;
      ImageView viewNext = ViewBindings.findChildViewById(rootView, id);
      if (viewNext == null) {
        break missingId;
      }

      id = R.id.view_previous;
      ImageView viewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (viewPrevious == null) {
        break missingId;
      }

      id = R.id.view_rotation;
      ImageView viewRotation = ViewBindings.findChildViewById(rootView, id);
      if (viewRotation == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other view that contains
      // these ids passes every lookup above and then fails here with a ClassCastException.
      return new PlayerActivityBinding((ConstraintLayout) rootView, containerRecommendedItemDetailInfo, guidelineVerticalCenter, labelChromecast,
          labelEpisode, listEpisode, navHostPlayer, playerRootLayout, playerToolbar,
          viewChromecastPlayerLayout, binding_viewGroupOpEd, viewLocalPlayerLayout, viewNext,
          viewPrevious, viewRotation);
    }
    // Only the first missing id is reported. For example, if both label_episode and view_next are
    // absent, the checks stop at label_episode and the message names only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
