/*
 * Maps the item_share layout, a LinearLayout root with an icon and a text view, onto typed fields.
 * inflate builds the tree and calls bind, which requires both children and throws for whichever it
 * finds missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ItemShareBinding implements ViewBinding {
        @NonNull
        public final LinearLayout rootView;

        @NonNull
        public final ImageView iconShare;

        @NonNull
        public final TextView textShare;

        public ItemShareBinding(@NonNull LinearLayout rootView,
                                 @NonNull ImageView iconShare,
                                 @NonNull TextView textShare) {
                this.rootView = rootView;
                this.iconShare = iconShare;
                this.textShare = textShare;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
                return rootView;
        }

        @NonNull
        public static ItemShareBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
                View root = inflater.inflate(R.layout.item_share, parent, false);
                // When attachToParent is true, parent must be non-null, since the view was
                // inflated with false and is added here by hand.
                if (attachToParent) {
                        parent.addView(root);
                }
                return bind(root);
        }

        @NonNull
        public static ItemShareBinding bind(@NonNull View rootView) {
                int id;
                missingId:
                {
                        id = R.id.icon_share;
                        // findChildViewById is generic, so assigning to ImageView casts the
                        // result. A view of another class under icon_share throws
                        // ClassCastException rather than reaching the missing-view path.
                        ImageView iconShare = ViewBindings.findChildViewById(rootView, R.id.icon_share);
                        if (iconShare != null) {
                                // With icon_share found but text_share absent, id ends as
                                // R.id.text_share and the message names text_share.
                                id = R.id.text_share;
                                TextView textShare = ViewBindings.findChildViewById(rootView, R.id.text_share);
                                if (textShare != null) {
                                        return new ItemShareBinding((LinearLayout) rootView,
                                                iconShare, textShare);
                                }
                        }
                }
                // getResourceName turns id into its full package:type/entry name for the message.
                // An id these Resources do not know throws Resources.NotFoundException instead.
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
