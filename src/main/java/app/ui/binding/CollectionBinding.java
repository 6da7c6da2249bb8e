/*
 * bind checks the header, AVOD logo, title and preview children of an already inflated root in
 * that order. It stops at the first missing one and throws a NullPointerException that names its
 * resource. The preview child is then bound through CollectionPreviewBinding, so a missing
 * thumbnail or progress bar inside it throws from that call instead. Only bind is offered, so
 * callers pass a view they have already inflated.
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

/**
 * View binding for the collection layout (the layout_collection include of view_horizontal_preview):
 * header space (shown for purchase history), title, AVOD logo and the preview thumbnail include.
 */
public final class CollectionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View header;

    @NonNull
    public final ImageView imageAvodLogo;

    @NonNull
    public final TextView labelTitle;

    @NonNull
    public final CollectionPreviewBinding preview;

    public CollectionBinding(@NonNull ConstraintLayout rootView, @NonNull View header,
            @NonNull ImageView imageAvodLogo, @NonNull TextView labelTitle,
            @NonNull CollectionPreviewBinding preview) {
        this.rootView = rootView;
        this.header = header;
        this.imageAvodLogo = imageAvodLogo;
        this.labelTitle = labelTitle;
        this.preview = preview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names the view that was not found; for
        // example, a missing label_title leaves R.id.label_title.
        int id;
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.image_avod_logo;
            ImageView imageAvodLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageAvodLogo == null) {
                break missingId;
            }

            id = R.id.label_title;
            TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }

            id = R.id.preview;
            View preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            // The ConstraintLayout cast throws ClassCastException for any other root type, and it
            // runs only after all four lookups succeed.
            return new CollectionBinding((ConstraintLayout) rootView, header, imageAvodLogo,
                    labelTitle, CollectionPreviewBinding.bind(preview));
        }
        // getResourceName gives the id's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
