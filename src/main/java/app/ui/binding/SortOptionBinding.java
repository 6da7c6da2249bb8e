/*
 * Wraps the view_video_detail_sort_option_section layout, a ConstraintLayout root with a required
 * image and title. inflate builds the view unattached, adds it to the parent only when asked, and
 * delegates to bind. bind looks up the image, then the title, and reports the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class SortOptionBinding implements ViewBinding {
    @NonNull
    public final ImageView sortOptionImage;

    @NonNull
    public final TextView sortOptionTitle;

    @NonNull
    public final ConstraintLayout root;

    public SortOptionBinding(@NonNull ConstraintLayout root, @NonNull ImageView sortOptionImage,
            @NonNull TextView sortOptionTitle) {
        this.root = root;
        this.sortOptionImage = sortOptionImage;
        this.sortOptionTitle = sortOptionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SortOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_video_detail_sort_option_section, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SortOptionBinding bind(@NonNull View rootView) {
        // Holds the ID of the latest lookup, so the error below names the missing view; for
        // example, if the image exists but the title does not, it reports sort_option_title.
        int id;
        missingId: {
            id = R.id.sort_option_image;
            ImageView sortOptionImage = ViewBindings.findChildViewById(rootView, id);
            if (sortOptionImage != null) {
                id = R.id.sort_option_title;
                TextView sortOptionTitle = ViewBindings.findChildViewById(rootView, id);
                if (sortOptionTitle != null) {
                    return new SortOptionBinding((ConstraintLayout) rootView, sortOptionImage,
                            sortOptionTitle);
                }
            }
            // Reached only if a lookup failed; a successful bind returns from inside the block.
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
