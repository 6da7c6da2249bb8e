/*
 * Gives typed access to the root ConstraintLayout and the CatchupBannerView of the
 * adapter_catchup_banner layout. inflate builds the view tree and hands it to bind. bind looks the
 * banner up by id and throws a NullPointerException naming that id if the view is absent.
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

import com.lanretix.android.raltenia.R;
import com.lanretix.android.raltenia.customUI.quavoZa.CatchupBannerView;

public final class CatchupBannerAdapterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CatchupBannerView catchupBanner;

  public CatchupBannerAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CatchupBannerView catchupBanner) {
    this.rootView = rootView;
    this.catchupBanner = catchupBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatchupBannerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the root take layout params from the
    // parent. Attaching is done by hand below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.adapter_catchup_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatchupBannerAdapterBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the return to the shared error path with id
    // still set to the view that was missing.
    missingId: {
      id = R.id.catchup_banner;
      CatchupBannerView catchupBanner = ViewBindings.findChildViewById(rootView, id);
      if (catchupBanner == null) {
        break missingId;
      }

      // The root is cast here, so bind throws ClassCastException if the view passed in is not a
      // ConstraintLayout.
      return new CatchupBannerAdapterBinding((ConstraintLayout) rootView, catchupBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
