/*
 * bind finds the thumbnail image and the progress bar under the given root, in that order, and
 * wraps them with the root cast to ConstraintLayout. The first view that is not found ends the
 * lookup, and the id recorded for it is named in the thrown NullPointerException.
 * CollectionBinding calls bind with its preview child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

/**
 * View binding for collection_preview (the preview include of the collection layout): the
 * thumbnail and its watch-progress bar.
 */
public final class CollectionPreviewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageThumbnail;

    @NonNull
    public final ProgressBar progressBar;

    public CollectionPreviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageThumbnail, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.imageThumbnail = imageThumbnail;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionPreviewBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a break it holds the id that failed; for
        // example, R.id.progress_bar when only the bar is absent.
        int id;
        missingId: {
            id = R.id.image_thumbnail;
            ImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imageThumbnail == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast comes after both lookups, so a missing child is reported even when the root
            // has the wrong type.
            return new CollectionPreviewBinding((ConstraintLayout) rootView, imageThumbnail, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
