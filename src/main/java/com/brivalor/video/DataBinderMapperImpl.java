/*
 * Resolves data binding objects for the app's layouts: given an inflated root view and its layout
 * resource id, it picks and constructs the matching binding class. The lookup takes two steps.
 * First the resource id becomes a small key from 1 to 17 through layoutIdToKey. Then that key and
 * the root view's string tag select one constructor, with the tag separating the landscape and
 * default variants of view_recommended_detail. getLayoutId goes the other way, from a tag back to
 * a resource id through InnerLayoutIdLookup, and convertBrIdToString turns numeric
 * bindable-property ids into names through InnerBrLookup.
 */
package com.brivalor.video;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.LoginPageBindingImpl;
import app.ui.binding.PlayerThumbnailBindingImpl;
import app.ui.binding.DownloadedStatusBinding;
import app.ui.binding.EmailVerificationFragmentBindingImpl;
import app.ui.binding.FragmentForgetPasswordBindingImpl;
import app.ui.binding.CancelImageBinding;
import app.ui.binding.VideoDetailActionBinding;
import app.ui.binding.ResetPasswordBinding;
import app.ui.binding.ImageCheckboxItemBinding;
import app.ui.binding.VideoDetailActionLandBinding;
import app.ui.binding.LoginDataBinding;
import app.ui.binding.RecommendedItemBinding;
import app.ui.binding.IdUpdatePasswordBinding;
import app.ui.binding.RelatedItemsBinding;
import app.ui.binding.UpdateEmailContentBindingImpl;
import app.ui.binding.ErrorViewBindingImpl;
import app.ui.binding.ColdStartBindingImpl;
import app.ui.binding.AccountCodeBinding;

import com.lanretix.android.raltenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

  public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource id to a key from 1 to 17; SparseIntArray.get returns 0 for an id
   * that was never put here, and getDataBinder reads 0 as a layout it does not handle. The
   * constructor argument 17 is only an initial capacity.
   */
  public static final SparseIntArray layoutIdToKey = new SparseIntArray(17);

  static  {
    // Each key here must match a case in getDataBinder, and each layout also needs its tag entries
    // in InnerLayoutIdLookup, so adding a layout means touching all three places.
    layoutIdToKey.put((R.layout.activity_login_page), 1);

    layoutIdToKey.put((R.layout.fragment_cold_start), 2);

    layoutIdToKey.put((R.layout.fragment_telasa_id_email_verification), 3);

    layoutIdToKey.put((R.layout.fragment_telasa_id_forget_password), 4);

    layoutIdToKey.put((R.layout.fragment_telasa_id_forget_password_reset_code), 5);

    layoutIdToKey.put((R.layout.fragment_telasa_id_login), 6);

    layoutIdToKey.put((R.layout.fragment_telasa_id_sign_up), 7);

    layoutIdToKey.put((R.layout.fragment_telasa_id_update_email), 8);

    layoutIdToKey.put((R.layout.fragment_telasa_id_update_email_verification), 9);

    layoutIdToKey.put((R.layout.view_cold_start_header_view), 10);

    layoutIdToKey.put((R.layout.view_cold_start_recommended_item), 11);

    layoutIdToKey.put((R.layout.view_error_or_empty), 12);

    layoutIdToKey.put((R.layout.view_offline_mode_header), 13);

    layoutIdToKey.put((R.layout.view_recommended_detail), 14);

    layoutIdToKey.put((R.layout.view_recommended_item), 15);

    layoutIdToKey.put((R.layout.view_recommended_panel), 16);

    layoutIdToKey.put((R.layout.view_thumbnail_panel), 17);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The single dependency is the data binding library's base adapters mapper, returned in a list
    // of capacity 1.
    result.add(new  androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id outside 0 to 10 yields null
    // rather than throwing.
    String localizedName = InnerBrLookup.sKeys.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id gives 0, skips the whole block and ends at the null return below.
    int localizedLayoutId = layoutIdToKey.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout file variant the view was inflated from, for example
      // layout/fragment_cold_start_0; for a known layout an untagged root cannot be matched, so it
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each case compares the tag by exact string equality, and any other tag throws
          // IllegalArgumentException carrying the received tag in its message.
          if("layout/activity_login_page_0".equals(tag)) {
            return new LoginPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_page is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_cold_start_0".equals(tag)) {
            return new ColdStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cold_start is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_telasa_id_email_verification_0".equals(tag)) {
            return new EmailVerificationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_email_verification is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_telasa_id_forget_password_0".equals(tag)) {
            return new FragmentForgetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_forget_password is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_telasa_id_forget_password_reset_code_0".equals(tag)) {
            return new ResetPasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_forget_password_reset_code is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_telasa_id_login_0".equals(tag)) {
            return new LoginDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_login is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_telasa_id_sign_up_0".equals(tag)) {
            return new IdUpdatePasswordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_sign_up is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/fragment_telasa_id_update_email_0".equals(tag)) {
            return new UpdateEmailContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_update_email is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_telasa_id_update_email_verification_0".equals(tag)) {
            return new AccountCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_telasa_id_update_email_verification is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/view_cold_start_header_view_0".equals(tag)) {
            return new CancelImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cold_start_header_view is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/view_cold_start_recommended_item_0".equals(tag)) {
            return new ImageCheckboxItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_cold_start_recommended_item is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/view_error_or_empty_0".equals(tag)) {
            return new ErrorViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_error_or_empty is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/view_offline_mode_header_0".equals(tag)) {
            return new DownloadedStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_offline_mode_header is invalid. Received: " + tag);
        }
        case  14: {
          // view_recommended_detail has two variants under one resource id, so the tag picks the
          // class: a call with R.layout.view_recommended_detail gets key 14, then a root tagged
          // layout-land/view_recommended_detail_0 gets VideoDetailActionLandBinding while
          // layout/view_recommended_detail_0 gets VideoDetailActionBinding.
          if("layout-land/view_recommended_detail_0".equals(tag)) {
            return new VideoDetailActionLandBinding(component, view);
          }
          if("layout/view_recommended_detail_0".equals(tag)) {
            return new VideoDetailActionBinding(component, view);
          }
          // A tag that matches neither variant falls through both checks and throws here.
          throw new IllegalArgumentException("The tag for view_recommended_detail is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/view_recommended_item_0".equals(tag)) {
            return new RecommendedItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_recommended_item is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/view_recommended_panel_0".equals(tag)) {
            return new RelatedItemsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_recommended_panel is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/view_thumbnail_panel_0".equals(tag)) {
            return new PlayerThumbnailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_thumbnail_panel is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIdToKey, because every key from 1 to 17 has a
    // case that either returns or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag with no entry both return 0 rather than throwing.
    if(tag == null) {
      return 0;
    }
    // Both tags of view_recommended_detail map to the same resource id, so the reverse lookup
    // cannot tell the landscape variant from the default one.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the first element is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToKey.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for a known layout; a missing tag throws as
      // in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw returns null, since no case here builds a binding from
    // several root views.
    return null;
  }
    /**
     * Holds bindable property names by numeric id, with _all at 0 and the ten named properties at
     * 1 to 10 in alphabetical order.
     */
    public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(11);
    static  {
      sKeys.put(0, "_all");
      sKeys.put(1, "apiError");
      sKeys.put(2, "bannerMarginTop");
      sKeys.put(3, "coldStartItem");
      sKeys.put(4, "dataLoading");
      sKeys.put(5, "hasEmailError");
      sKeys.put(6, "hasFavoriteItems");
      sKeys.put(7, "recommendedItem");
      sKeys.put(8, "showHelpWording");
      sKeys.put(9, "showMask");
      sKeys.put(10, "showNetworkError");
    }
  }

    /**
     * Maps every tag that getDataBinder accepts back to its layout resource id; there are 18
     * entries for 17 layouts because view_recommended_detail has two tags.
     */
    public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);
    static  {
      sKeys.put("layout/activity_login_page_0", com.lanretix.android.raltenia.R.layout.activity_login_page);
      sKeys.put("layout/fragment_cold_start_0", com.lanretix.android.raltenia.R.layout.fragment_cold_start);
      sKeys.put("layout/fragment_telasa_id_email_verification_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_email_verification);
      sKeys.put("layout/fragment_telasa_id_forget_password_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_forget_password);
      sKeys.put("layout/fragment_telasa_id_forget_password_reset_code_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_forget_password_reset_code);
      sKeys.put("layout/fragment_telasa_id_login_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_login);
      sKeys.put("layout/fragment_telasa_id_sign_up_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_sign_up);
      sKeys.put("layout/fragment_telasa_id_update_email_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_update_email);
      sKeys.put("layout/fragment_telasa_id_update_email_verification_0", com.lanretix.android.raltenia.R.layout.fragment_telasa_id_update_email_verification);
      sKeys.put("layout/view_cold_start_header_view_0", com.lanretix.android.raltenia.R.layout.view_cold_start_header_view);
      sKeys.put("layout/view_cold_start_recommended_item_0", com.lanretix.android.raltenia.R.layout.view_cold_start_recommended_item);
      sKeys.put("layout/view_error_or_empty_0", com.lanretix.android.raltenia.R.layout.view_error_or_empty);
      sKeys.put("layout/view_offline_mode_header_0", com.lanretix.android.raltenia.R.layout.view_offline_mode_header);
      sKeys.put("layout-land/view_recommended_detail_0", com.lanretix.android.raltenia.R.layout.view_recommended_detail);
      sKeys.put("layout/view_recommended_detail_0", com.lanretix.android.raltenia.R.layout.view_recommended_detail);
      sKeys.put("layout/view_recommended_item_0", com.lanretix.android.raltenia.R.layout.view_recommended_item);
      sKeys.put("layout/view_recommended_panel_0", com.lanretix.android.raltenia.R.layout.view_recommended_panel);
      sKeys.put("layout/view_thumbnail_panel_0", com.lanretix.android.raltenia.R.layout.view_thumbnail_panel);
    }
  }
}
