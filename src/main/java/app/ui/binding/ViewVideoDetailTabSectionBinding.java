/*
 * Binds a layout whose root is itself a TabLayout and has no child views to look up, so bind only
 * checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.android.raltenia.R;

public final class ViewVideoDetailTabSectionBinding implements ViewBinding {
  @NonNull
  public final TabLayout rootView;

  public ViewVideoDetailTabSectionBinding(@NonNull TabLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoDetailTabSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_video_detail_tab_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoDetailTabSectionBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored; any
    // non-TabLayout view throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewVideoDetailTabSectionBinding((TabLayout) rootView);
  }
}
