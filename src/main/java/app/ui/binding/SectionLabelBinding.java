/*
 * View binding for a section label that has only an action icon and a title under a
 * ConstraintLayout root. bind checks the icon first, then the title, and throws naming whichever
 * id it could not find. The two ids are the same ones SectionHeaderBinding looks up for its action
 * icon and title.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SectionLabelBinding implements ViewBinding {

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public static SectionLabelBinding bind(@NonNull View view) {
        int id = R.id.label_section_action;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.label_section_action);
        if (imageView != null) {
            id = R.id.label_section_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.label_section_title);
            if (textView != null) {
                // A root that is not a ConstraintLayout fails this cast even when both children
                // exist.
                return new SectionLabelBinding((ConstraintLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public SectionLabelBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.actionIcon = imageView;
        this.titleText = textView;
    }
}
