/*
 * Binds the views of a screen whose root is a drawer layout: the toolbar with its logo and shadow,
 * the drawer panel and its list, a dimming image, and frame containers for base, offline and
 * web-login content. Callers either inflate the activity_kv_base layout through one of the two
 * inflate overloads or pass an existing root to bind. Both paths end in bind, which looks up
 * eleven child views in a fixed order and stops at the first absent one. Every field is final and
 * set once by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class KvBaseBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it for both parameters.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout drawerView;

  @NonNull
  public final FrameLayout layoutBase;

  @NonNull
  public final FrameLayout layoutOfflineWrapper;

  @NonNull
  public final FrameLayout layoutWebLoginWrapper;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final View mainToolbarShadow;

  @NonNull
  public final FrameLayout offlineFragment;

  @NonNull
  public final ListView synapseDrawerListview;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final ImageView viewDimming;

  @NonNull
  public final FrameLayout webLoginFragment;

  public KvBaseBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout drawerView, @NonNull FrameLayout layoutBase,
      @NonNull FrameLayout layoutOfflineWrapper, @NonNull FrameLayout layoutWebLoginWrapper,
      @NonNull Toolbar mainToolbar, @NonNull View mainToolbarShadow,
      @NonNull FrameLayout offlineFragment, @NonNull ListView synapseDrawerListview,
      @NonNull ImageView toolbarLogo, @NonNull ImageView viewDimming,
      @NonNull FrameLayout webLoginFragment) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerView = drawerView;
    this.layoutBase = layoutBase;
    this.layoutOfflineWrapper = layoutOfflineWrapper;
    this.layoutWebLoginWrapper = layoutWebLoginWrapper;
    this.mainToolbar = mainToolbar;
    this.mainToolbarShadow = mainToolbarShadow;
    this.offlineFragment = offlineFragment;
    this.synapseDrawerListview = synapseDrawerListview;
    this.toolbarLogo = toolbarLogo;
    this.viewDimming = viewDimming;
    this.webLoginFragment = webLoginFragment;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is returned
   * detached for the caller to place.
   */
  @NonNull
  public static KvBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KvBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here because passing true would make inflate return parent
    // instead of the new root, and bind would then cast and search the wrong view; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_kv_base, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KvBaseBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a DrawerLayout fails with
      // ClassCastException rather than the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Each lookup sets id before searching so a break leaves id on the view that failed; checks
      // run in declaration order, so if both drawer_view and layout_base are absent, only
      // drawer_view is reported.
      id = R.id.drawer_view;
      RelativeLayout drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }

      id = R.id.layout_base;
      FrameLayout layoutBase = ViewBindings.findChildViewById(rootView, id);
      if (layoutBase == null) {
        break missingId;
      }

      id = R.id.layout_offline_wrapper;
      FrameLayout layoutOfflineWrapper = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfflineWrapper == null) {
        break missingId;
      }

      id = R.id.layout_web_login_wrapper;
      FrameLayout layoutWebLoginWrapper = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebLoginWrapper == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.main_toolbar_shadow;
      View mainToolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbarShadow == null) {
        break missingId;
      }

      id = R.id.offline_fragment;
      FrameLayout offlineFragment = ViewBindings.findChildViewById(rootView, id);
      if (offlineFragment == null) {
        break missingId;
      }

      id = R.id.synapse_drawer_listview;
      ListView synapseDrawerListview = ViewBindings.findChildViewById(rootView, id);
      if (synapseDrawerListview == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.view_dimming;
      ImageView viewDimming = ViewBindings.findChildViewById(rootView, id);
      if (viewDimming == null) {
        break missingId;
      }

      id = R.id.web_login_fragment;
      FrameLayout webLoginFragment = ViewBindings.findChildViewById(rootView, id);
      if (webLoginFragment == null) {
        break missingId;
      }

      return new KvBaseBinding((DrawerLayout) rootView, drawerLayout, drawerView, layoutBase,
          layoutOfflineWrapper, layoutWebLoginWrapper, mainToolbar, mainToolbarShadow,
          offlineFragment, synapseDrawerListview, toolbarLogo, viewDimming, webLoginFragment);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
