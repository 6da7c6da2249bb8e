/*
 * View binding for a section header. bind resolves an action icon, hint text, subtitle, title and
 * a LinearLayout holding the title, checking them one at a time in that order. The root
 * ConstraintLayout is passed twice to the constructor, so rootView and titleContainer are the same
 * view. This class has no inflate method, so callers bind a view they have already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SectionHeaderBinding implements ViewBinding {

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout sectionTitleLayout;

    @NonNull
    public final TextView subTitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout titleContainer;

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View view) {
        // id advances before each lookup. The exception therefore gets the first missing id in the
        // order action, hint, subtitle, title, title layout.
        int id = R.id.label_section_action;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.label_section_action);
        if (imageView != null) {
            id = R.id.label_section_hint;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.label_section_hint);
            if (textView != null) {
                id = R.id.label_section_sub_title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.label_section_sub_title);
                if (textView2 != null) {
                    id = R.id.label_section_title;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.label_section_title);
                    if (textView3 != null) {
                        // The root is cast only after the icon and the three texts were found. A
                        // wrong root type therefore shows up as ClassCastException only when those
                        // lookups succeed.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        id = R.id.layout_section_title;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_section_title);
                        if (linearLayout != null) {
                            // constraintLayout fills both the root parameter and the title
                            // container parameter.
                            return new SectionHeaderBinding(constraintLayout, imageView, textView, textView2, textView3, constraintLayout, linearLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Parameters are positional: the second ConstraintLayout is the title container, and the
     * LinearLayout comes last.
     */
    public SectionHeaderBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull ConstraintLayout constraintLayout2, @NonNull LinearLayout linearLayout) {
        this.rootView = constraintLayout;
        this.actionIcon = imageView;
        this.hintText = textView;
        this.subTitleText = textView2;
        this.titleText = textView3;
        this.titleContainer = constraintLayout2;
        this.sectionTitleLayout = linearLayout;
    }
}
