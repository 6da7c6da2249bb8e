/*
 * Wraps a section layout whose ConstraintLayout root holds a provider info label and a divider
 * image. inflate creates the layout and hands it to bind, which looks up both children. bind
 * either returns the binding or throws, naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * View binding for the view_video_detail_copy_right_section layout.
 */
public final class CopyRightSectionBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView labelProviderInfo;
    @NonNull
    public final ImageView providerDivider;


    public CopyRightSectionBinding(@NonNull
                                   ConstraintLayout s,
                                   @NonNull
                                   TextView labelProviderInfo,
                                   @NonNull
                                   ImageView providerDivider) {
        this.rootLayout = s;
        this.labelProviderInfo = labelProviderInfo;
        this.providerDivider = providerDivider;
    }

    @Override
    @NonNull
    public final ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static CopyRightSectionBinding inflate(@NonNull
                                                 LayoutInflater inflater,
                                                 @Nullable
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating with parent but attachToRoot false applies the parent's layout params.
        // Attaching is done separately, only when asked, and then parent must not be null.
        View root =
                inflater.inflate(R.layout.view_video_detail_copy_right_section,
                        parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopyRightSectionBinding bind(@NonNull
                                              View rootView) {
        int id;
        // Leaving this block without returning means a lookup failed. Nested ifs, not break, carry
        // control out to the exception.
        missingId:
        {
            id = R.id.label_provider_info;
            TextView labelProviderInfo =
                    ViewBindings.findChildViewById(rootView, R.id.label_provider_info);

            if (labelProviderInfo != null) {
                // id is updated before each lookup, so after a failure it still holds the id
                // searched last; for example, it is provider_divider when only the label was
                // found.
                id = R.id.provider_divider;
                ImageView providerDivider =
                        ViewBindings.findChildViewById(rootView, R.id.provider_divider);
                if (providerDivider != null) {
                    // The cast assumes the layout's root is a ConstraintLayout; any other root
                    // throws ClassCastException here.
                    return new CopyRightSectionBinding((ConstraintLayout) rootView,
                            labelProviderInfo, providerDivider);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
