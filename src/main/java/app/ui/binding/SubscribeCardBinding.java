/*
 * View binding for a subscribe card that keeps an icon and the button text found under a CardView
 * root. bind checks the icon, then the text, and throws a NullPointerException naming the first id
 * it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SubscribeCardBinding implements ViewBinding {

    @NonNull
    public final ImageView googlePlayIcon;

    @NonNull
    public final CardView rootView;

    @NonNull
    public final TextView subscribeButtonText;

    @NonNull
    public static SubscribeCardBinding bind(@NonNull View view) {
        // If the icon lookup fails, the text is never searched, so the icon id is reported even
        // when both are missing.
        int id = R.id.google_play_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.google_play_icon);
        if (imageView != null) {
            id = R.id.subscribe_button_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.subscribe_button_text);
            if (textView != null) {
                // Reached only when both children exist. A root of any type other than CardView
                // fails this cast.
                return new SubscribeCardBinding((CardView) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    public SubscribeCardBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = cardView;
        this.googlePlayIcon = imageView;
        this.subscribeButtonText = textView;
    }
}
