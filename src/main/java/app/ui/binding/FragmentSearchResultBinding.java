/*
 * Looks up the four required children of a fragment_search_result root and wraps them in one
 * holder. Two of them are included layouts, so bind hands each found view to its own binding's
 * bind; the other two are kept as the TabLayout and ViewPager2 themselves.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.android.raltenia.R;

/**
 * View binding for fragment_search_result: two included layouts plus a TabLayout and a ViewPager2.
 * loading is an LoadingBinding bound from layout_loading.
 */
public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ErrorMessageBinding errorMessage;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorMessageBinding errorMessage, @NonNull LoadingBinding loading,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loading = loading;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added after inflation
    // rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in a fixed order, and id is assigned before each lookup, so the first absent
    // view decides the message: if tab_layout is missing, both included bindings are already
    // built, id is R.id.tab_layout, and the exception names that resource.
    missingId: {
      id = R.id.error_message;
      View errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }
      // The included view is bound right away, so any exception from ErrorMessageBinding.bind is
      // raised before the tab layout and pager are looked up.
      ErrorMessageBinding errorMessageBinding = ErrorMessageBinding.bind(errorMessage);

      id = R.id.layout_loading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      LoadingBinding loadingBinding = LoadingBinding.bind(layoutLoading);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentSearchResultBinding((ConstraintLayout) rootView, errorMessageBinding,
          loadingBinding, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
