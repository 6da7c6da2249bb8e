/*
 * View binding for the live screen, holding a close button and a WebView under a ConstraintLayout
 * root. inflate builds the layout against an optional parent and then calls bind. bind resolves
 * the close button first and the WebView second, and throws naming whichever id is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class UnlimitedLiveBinding implements ViewBinding {

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final WebView liveWebView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public static UnlimitedLiveBinding bind(@NonNull View view) {
        int id = R.id.btn_close;
        // If the close button is absent, the WebView is never looked up, so the message names the
        // close button id even when both are missing.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_close);
        if (imageView != null) {
            id = R.id.unlimited_live_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.unlimited_live_view);
            if (webView != null) {
                // The WebView is stored as found; this binding neither configures it nor loads
                // content into it.
                return new UnlimitedLiveBinding((ConstraintLayout) view, imageView, webView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static UnlimitedLiveBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToRoot false gives the root layout params from the parent
        // without attaching it. The explicit addView then attaches it only on request.
        View inflate = layoutInflater.inflate(R.layout.fragment_unlimited_live, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public UnlimitedLiveBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull WebView webView) {
        this.rootView = constraintLayout;
        this.closeButton = imageView;
        this.liveWebView = webView;
    }
}
