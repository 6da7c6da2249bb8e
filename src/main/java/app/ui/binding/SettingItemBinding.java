/*
 * View binding for a setting row with a title text and a description text. Unlike most bindings
 * here, inflate adds the layout's views directly into the given parent and binds that parent.
 * getRoot therefore returns the caller's ViewGroup rather than a view created by the inflater.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SettingItemBinding implements ViewBinding {

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final View rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The parameter is annotated non-null, but a null parent is still checked and rejected
        // with a NullPointerException whose message is "parent".
        if (viewGroup != null) {
            // The two-argument inflate attaches the inflated content to viewGroup, so the children
            // are then searched under viewGroup itself.
            layoutInflater.inflate(R.layout.view_setting_item, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static SettingItemBinding bind(@NonNull View view) {
        // The description is looked up before the title, so the description id is the one reported
        // when both are missing.
        int id = R.id.description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.description);
        if (textView != null) {
            id = R.id.title;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.title);
            if (textView2 != null) {
                // The root is kept as a plain View with no cast, so a root of any view type is
                // accepted.
                return new SettingItemBinding(view, textView, textView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    public SettingItemBinding(@NonNull View view, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = view;
        this.descriptionText = textView;
        this.titleText = textView2;
    }
}
