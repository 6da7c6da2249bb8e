/*
 * View binding for one grid browse cell. inflate builds the layout, and bind finds the metadata
 * block, the divider, the ranking icon and the thumbnail card. It wraps the metadata and thumbnail
 * views in their own binding classes. The root ConstraintLayout is stored twice, as rootView and
 * as contentLayout, so both fields refer to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class GridBrowseContentBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View dividerView;

    @NonNull
    public final VideoMetadataItemBinding metaDataBinding;

    @NonNull
    public final ImageView rankingIcon;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ThumbnailProgressBinding thumbnailCard;

    @NonNull
    public static GridBrowseContentBinding bind(@NonNull View view) {
        // The root doubles as the content layout, so no separate child is looked up for it.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = R.id.meta_data_container;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.meta_data_container);
        if (findChildViewById != null) {
            // The nested binding is created right after its view is found. Any failure inside
            // VideoMetadataItemBinding.bind therefore surfaces before the divider, ranking and
            // thumbnail ids are checked.
            VideoMetadataItemBinding bind = VideoMetadataItemBinding.bind(findChildViewById);
            id = R.id.view_divider;
            View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.view_divider);
            if (findChildViewById2 != null) {
                id = R.id.view_ranking;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.view_ranking);
                if (imageView != null) {
                    id = R.id.view_thumbnail_card;
                    View findChildViewById3 = ViewBindings.findChildViewById(view, R.id.view_thumbnail_card);
                    if (findChildViewById3 != null) {
                        // Unlike the metadata block, the thumbnail view is wrapped only at
                        // construction, after every id check has passed.
                        return new GridBrowseContentBinding((ConstraintLayout) view, constraintLayout, bind, findChildViewById2, imageView, ThumbnailProgressBinding.bind(findChildViewById3));
                    }
                }
            }
        }
        // Thrown with the id being searched at that moment. For example, a missing ranking icon
        // reports the ranking id, because the metadata block and the divider were already found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static GridBrowseContentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.view_grid_browse_content, viewGroup, false);
        // A non-null viewGroup is required when attachToParent is true, since addView is called on
        // it.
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

    public GridBrowseContentBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull VideoMetadataItemBinding videoMetadataItemBinding, @NonNull View view, @NonNull ImageView imageView, @NonNull ThumbnailProgressBinding thumbnailProgressBinding) {
        this.rootView = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.metaDataBinding = videoMetadataItemBinding;
        this.dividerView = view;
        this.rankingIcon = imageView;
        this.thumbnailCard = thumbnailProgressBinding;
    }
}
