/*
 * Holds typed references to a web page screen: a toolbar, a refresh icon, a WebView and an
 * included loading layout wrapped in LoadingBinding. inflate builds the tree, and bind looks up
 * the four children by id in a fixed order. bind builds the holder only when all four are found;
 * otherwise it throws with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SimpleWebViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconRefresh;

    @NonNull
    public final LoadingBinding loadingLayout;

    @NonNull
    public final WebView webView;

    @NonNull
    public final Toolbar webViewToolBar;

    public SimpleWebViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView iconRefresh, @NonNull LoadingBinding loadingLayout,
            @NonNull WebView webView, @NonNull Toolbar webViewToolBar) {
        this.rootView = rootView;
        this.iconRefresh = iconRefresh;
        this.loadingLayout = loadingLayout;
        this.webView = webView;
        this.webViewToolBar = webViewToolBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_simple_web_view, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleWebViewBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        missingId: {
            id = R.id.icon_refresh;
            ImageView iconRefresh = ViewBindings.findChildViewById(rootView, id);
            if (iconRefresh == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            View loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }
            // The loading include is wrapped as soon as it is found, so an exception from
            // LoadingBinding surfaces before web_view is looked up.
            LoadingBinding binding_loadingLayout = LoadingBinding.bind(loadingLayout);

            id = R.id.web_view;
            // The result type comes from the assignment, so a non-WebView under this id fails with
            // ClassCastException instead of taking the missing-id path.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.web_view_tool_bar;
            Toolbar webViewToolBar = ViewBindings.findChildViewById(rootView, id);
            if (webViewToolBar == null) {
                break missingId;
            }

            // Requires the root to be a ConstraintLayout; another root type throws
            // ClassCastException.
            return new SimpleWebViewBinding((ConstraintLayout) rootView, iconRefresh,
                    binding_loadingLayout, webView, webViewToolBar);
        }
        // Example: if both web_view and web_view_tool_bar are absent, the message names only
        // web_view, the earlier lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
