/*
 * Holds typed references to the views of one collection item row, built from the
 * view_collection_item layout. inflate creates the row without attaching it, adds it to the parent
 * only when asked, then hands it to bind. bind looks up each required child by ID in a fixed order
 * and wraps the nested thumbnail card in its own ThumbnailProgressBinding. It then passes every
 * reference to the constructor; the first lookup that finds nothing aborts with an exception
 * naming that ID. All fields are final, so a built binding keeps the same view references for its
 * whole life.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class CollectionItemBinding implements ViewBinding {
    /**
     * Filled from the view with ID view_avod_item_group_logo; the constructor receives it as
     * groupLogo.
     */
    @NonNull
    public final ImageView viewAvodItemGroupLogo;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView labelDescription;

    @NonNull
    public final TextView labelSubDescription;

    @NonNull
    public final ImageView optionButton;

    @NonNull
    public final Guideline horizontalContentBottomLine;

    @NonNull
    public final Guideline horizontalContentEndLine;

    /**
     * Not a child lookup: bind passes the root view itself here, so contentLayout and root refer
     * to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline horizontalContentStartLine;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final ImageView ranking;

    /**
     * A binding for the nested thumbnail card rather than a plain view, so callers reach that
     * card's own children through it.
     */
    @NonNull
    public final ThumbnailProgressBinding viewThumbnailCard;

    @NonNull
    public final ImageView viewTopLeftTag;

    @NonNull
    public final ImageView viewTopRightTag;

    /**
     * Arguments arrive in lookup order, not field order, and several are stored under differently
     * named fields (groupLogo, thumbnailCard, topLeftTag, topRightTag). Many parameters share a
     * type, so a reordered call still compiles but would put the wrong views in the fields.
     */
    public CollectionItemBinding(@NonNull ConstraintLayout root, @NonNull TextView labelDescription,
            @NonNull TextView labelSubDescription, @NonNull ImageView optionButton,
            @NonNull ImageView groupLogo, @NonNull Guideline horizontalContentBottomLine,
            @NonNull Guideline horizontalContentEndLine, @NonNull ConstraintLayout contentLayout,
            @NonNull Guideline horizontalContentStartLine, @NonNull ImageView playButton,
            @NonNull ImageView ranking, @NonNull ThumbnailProgressBinding thumbnailCard,
            @NonNull ImageView topLeftTag, @NonNull ImageView topRightTag) {
        this.root = root;
        this.labelDescription = labelDescription;
        this.labelSubDescription = labelSubDescription;
        this.optionButton = optionButton;
        this.viewAvodItemGroupLogo = groupLogo;
        this.horizontalContentBottomLine = horizontalContentBottomLine;
        this.horizontalContentEndLine = horizontalContentEndLine;
        this.contentLayout = contentLayout;
        this.horizontalContentStartLine = horizontalContentStartLine;
        this.playButton = playButton;
        this.ranking = ranking;
        this.viewThumbnailCard = thumbnailCard;
        this.viewTopLeftTag = topLeftTag;
        this.viewTopRightTag = topRightTag;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off still lets a non-null parent supply layout parameters;
        // attaching is done separately below so both cases share one bind path.
        View root = inflater.inflate(R.layout.view_collection_item, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectionItemBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so after a failed lookup it holds exactly the ID
        // of the view that was not found.
        int id;
        // The labeled block lets every failed check fall through to one shared error path below;
        // only a fully successful path returns from inside it.
        missingId: {
            id = R.id.label_description;
            TextView labelDescription = ViewBindings.findChildViewById(rootView, id);
            if (labelDescription != null) {
                id = R.id.label_sub_description;
                TextView labelSubDescription = ViewBindings.findChildViewById(rootView, id);
                if (labelSubDescription != null) {
                    id = R.id.option_button;
                    ImageView optionButton = ViewBindings.findChildViewById(rootView, id);
                    if (optionButton != null) {
                        id = R.id.view_avod_item_group_logo;
                        ImageView groupLogo = ViewBindings.findChildViewById(rootView, id);
                        if (groupLogo != null) {
                            id = R.id.view_horizontal_content_bottom_line;
                            Guideline horizontalContentBottomLine = ViewBindings.findChildViewById(rootView, id);
                            if (horizontalContentBottomLine != null) {
                                id = R.id.view_horizontal_content_end_line;
                                Guideline horizontalContentEndLine = ViewBindings.findChildViewById(rootView, id);
                                if (horizontalContentEndLine != null) {
                                    // The root doubles as the content layout; this cast throws
                                    // ClassCastException if the inflated root is not a
                                    // ConstraintLayout.
                                    ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                                    id = R.id.view_horizontal_content_start_line;
                                    Guideline horizontalContentStartLine = ViewBindings.findChildViewById(rootView, id);
                                    if (horizontalContentStartLine != null) {
                                        id = R.id.view_play_button;
                                        ImageView playButton = ViewBindings.findChildViewById(rootView, id);
                                        if (playButton != null) {
                                            id = R.id.view_ranking;
                                            ImageView ranking = ViewBindings.findChildViewById(rootView, id);
                                            if (ranking != null) {
                                                id = R.id.view_thumbnail_card;
                                                View viewThumbnailCard = ViewBindings.findChildViewById(rootView, id);
                                                if (viewThumbnailCard != null) {
                                                    // The card view is wrapped by its own binding here,
                                                    // before the two tag lookups that follow.
                                                    ThumbnailProgressBinding thumbnailCard = ThumbnailProgressBinding.bind(viewThumbnailCard);
                                                    id = R.id.view_top_left_tag;
                                                    ImageView topLeftTag = ViewBindings.findChildViewById(rootView, id);
                                                    if (topLeftTag != null) {
                                                        id = R.id.view_top_right_tag;
                                                        ImageView topRightTag = ViewBindings.findChildViewById(rootView, id);
                                                        if (topRightTag != null) {
                                                            return new CollectionItemBinding((ConstraintLayout) rootView, labelDescription,
                                                                    labelSubDescription, optionButton,
                                                                    groupLogo, horizontalContentBottomLine,
                                                                    horizontalContentEndLine, contentLayout,
                                                                    horizontalContentStartLine, playButton,
                                                                    ranking, thumbnailCard,
                                                                    topLeftTag, topRightTag);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one of the nested checks failed; it jumps past the block to report
            // the missing ID.
            break missingId;
        }
        // Example: if view_ranking is absent, id was last set to R.id.view_ranking, so the message
        // ends with that resource's name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
