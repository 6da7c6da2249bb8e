/*
 * Wraps the adapter_notice layout, whose ConstraintLayout root holds one required notice TextView.
 * inflate creates the view unattached, adds it to the parent only when asked, and delegates to
 * bind, which throws an exception naming the notice ID if that child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class NoticeBinding implements ViewBinding {
    @NonNull
    public final TextView noticeText;

    @NonNull
    public final ConstraintLayout root;

    public NoticeBinding(@NonNull ConstraintLayout root, @NonNull TextView noticeText) {
        this.root = root;
        this.noticeText = noticeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_notice, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoticeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.notice;
            TextView noticeText = ViewBindings.findChildViewById(rootView, id);
            if (noticeText != null) {
                // Throws ClassCastException if the given root is not a ConstraintLayout.
                return new NoticeBinding((ConstraintLayout) rootView, noticeText);
            }
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
