/*
 * Holds typed references to a thumbnail card with a progress bar. Only bind is offered, so callers
 * pass a view tree inflated elsewhere. bind looks up the three children by id and builds the
 * holder, or throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ThumbnailProgressBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar videoProgress;

    /**
     * The field name differs from its id, view_thumbnail, which is the name an error message
     * reports.
     */
    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final CardView thumbnailCardLayout;

    public ThumbnailProgressBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar videoProgress, @NonNull ImageView thumbnail,
            @NonNull CardView thumbnailCardLayout) {
        this.rootView = rootView;
        this.videoProgress = videoProgress;
        this.thumbnail = thumbnail;
        this.thumbnailCardLayout = thumbnailCardLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThumbnailProgressBinding bind(@NonNull View rootView) {
        // Looks up each required child view; a missing one aborts with its resource name.
        int id;
        missingId: {
            id = R.id.video_progress;
            ProgressBar videoProgress = ViewBindings.findChildViewById(rootView, id);
            if (videoProgress == null) {
                break missingId;
            }

            id = R.id.view_thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.view_thumbnail_card_layout;
            // The result type comes from the assignment, so a non-CardView under this id throws
            // ClassCastException instead of reaching the missing-id message.
            CardView thumbnailCardLayout = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailCardLayout == null) {
                break missingId;
            }

            // Requires the root to be a ConstraintLayout; another root type throws
            // ClassCastException.
            return new ThumbnailProgressBinding((ConstraintLayout) rootView, videoProgress,
                    thumbnail, thumbnailCardLayout);
        }
        // Example: with both video_progress and view_thumbnail absent, only video_progress is
        // named, since it is looked up first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
