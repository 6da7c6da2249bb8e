/*
 * Wraps a layout whose root is a ConstraintLayout with no other referenced children, so bind only
 * checks and casts the root view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanretix.android.raltenia.R;

public final class WebViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    public WebViewBinding(@NonNull
                          ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull
                                     LayoutInflater inflater) {
        // With no parent, the layout attributes on the root element are not applied, so the root
        // gets its layout params only when added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull
                                     LayoutInflater inflater,
                                     @Nullable
                                     ViewGroup parent,
                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull
                                      View rootView) {
        // A null root is rejected with a NullPointerException whose message is rootView. A
        // non-null root that is not a ConstraintLayout fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new WebViewBinding((ConstraintLayout) rootView);
    }
}
