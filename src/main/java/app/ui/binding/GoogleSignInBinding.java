/*
 * View binding for the sign-in card. bind resolves the icon, the label text and the inner content
 * layout under a CardView root and keeps them as final fields. This class offers no inflate
 * method, so callers must pass an already inflated view whose root is a CardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class GoogleSignInBinding implements ViewBinding {

    @NonNull
    public final ImageView googleIcon;

    @NonNull
    public final TextView googleSignInText;

    @NonNull
    public final ConstraintLayout signInContent;

    @NonNull
    public final CardView rootView;

    @NonNull
    public static GoogleSignInBinding bind(@NonNull View view) {
        // Lookups run in the order icon, text, content and stop at the first null. id is updated
        // before each lookup, so the thrown message names exactly the view that was not found.
        int id = R.id.google_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.google_icon);
        if (imageView != null) {
            id = R.id.google_sign_in_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.google_sign_in_text);
            if (textView != null) {
                id = R.id.view_google_sign_in_content;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.view_google_sign_in_content);
                if (constraintLayout != null) {
                    // The root cast happens last, after all three children are found. getRoot
                    // returns this CardView, not the inner content layout.
                    return new GoogleSignInBinding((CardView) view, imageView, textView, constraintLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    public GoogleSignInBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull ConstraintLayout constraintLayout) {
        this.rootView = cardView;
        this.googleIcon = imageView;
        this.googleSignInText = textView;
        this.signInContent = constraintLayout;
    }
}
