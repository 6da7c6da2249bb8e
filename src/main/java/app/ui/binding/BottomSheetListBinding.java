/*
 * View binding for the list bottom sheet layout. inflate creates the view tree, sized against an
 * optional parent. bind then looks up the close icon, the list, the title and the divider by id,
 * and fails as soon as one is missing. The resulting object only holds references to those views
 * and exposes the root ConstraintLayout through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class BottomSheetListBinding implements ViewBinding {

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ListView bottomSheetList;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView titleDivider;

    @NonNull
    public static BottomSheetListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static BottomSheetListBinding bind(@NonNull View view) {
        // id always holds the view currently being searched for, so a failed lookup reports that
        // id. Lookups stop at the first missing view.
        int id = R.id.bottom_sheet_close;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_close);
        if (imageView != null) {
            id = R.id.bottom_sheet_list;
            ListView listView = (ListView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_list);
            if (listView != null) {
                id = R.id.bottom_sheet_title;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_title);
                if (textView != null) {
                    id = R.id.bottom_sheet_title_divider;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.bottom_sheet_title_divider);
                    if (imageView2 != null) {
                        // The root view itself must be a ConstraintLayout; otherwise this cast
                        // throws ClassCastException.
                        return new BottomSheetListBinding((ConstraintLayout) view, imageView, listView, textView, imageView2);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null. For example, a missing title
        // reports the title id, because the close icon and the list were already found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static BottomSheetListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the parent supply layout params without
        // adding the view. Attaching happens explicitly below.
        View inflate = layoutInflater.inflate(R.layout.fragment_list_bottom_sheet, viewGroup, false);
        // When attachToParent is true, viewGroup must be non-null, or addView throws
        // NullPointerException.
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

    public BottomSheetListBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull ListView listView, @NonNull TextView textView, @NonNull ImageView imageView2) {
        this.rootView = constraintLayout;
        this.closeButton = imageView;
        this.bottomSheetList = listView;
        this.titleText = textView;
        this.titleDivider = imageView2;
    }
}
