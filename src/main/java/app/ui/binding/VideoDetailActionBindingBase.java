package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.coldstart3.RelatedItemViewModel;

/**
 * Binding base of view_recommended_detail (VideoDetailActionBinding and its landscape variant
 * VideoDetailActionLandBinding): the recommended item's detail panel that RecommendDetailView drives.
 * The constructor takes the views in the order the two bindings pass them.
 */
public abstract class VideoDetailActionBindingBase extends ViewDataBinding {
    /** The key button (btn_action_layout). */
    @NonNull
    public final LinearLayout actionButton;

    @NonNull
    public final FrameLayout closeButton;

    /** Shown while the item's details load (btn_layout). */
    @NonNull
    public final View errorView;

    /** The watch-later button, bound to the item's highlighted flag. */
    @NonNull
    public final LinearLayout watchLater;

    @NonNull
    public final TextView watchLaterLabel;

    @NonNull
    public final ImageView toastIcon;

    /** The key button's label (label_action_title). */
    @NonNull
    public final TextView titleText;

    /** The item's title, then the video's name. */
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView metadataText;

    /** Why the item can't be played here (label_video_not_available). */
    @NonNull
    public final TextView causeText;

    @NonNull
    public final RelativeLayout rootLayout;

    /** The info sections (cast, synopsis) added one by one. */
    @NonNull
    public final LinearLayout sectionContainer;

    @NonNull
    public final ProgressBar loadingView;

    /** RecommendDetailView's names for the root panel, the watch-later button and the title. */
    @NonNull
    public final RelativeLayout detailPanel;

    @NonNull
    public final LinearLayout moreButton;

    @NonNull
    public final TextView nameText;

    @Bindable
    protected RelatedItemViewModel viewModel;

    public VideoDetailActionBindingBase(Object bindingComponent, View root, int localFieldCount,
            LinearLayout actionButton, FrameLayout closeButton, View errorView, LinearLayout watchLater,
            TextView watchLaterLabel, ImageView toastIcon, TextView titleText, TextView title,
            TextView metadataText, TextView causeText, RelativeLayout rootLayout,
            LinearLayout sectionContainer, ProgressBar loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.errorView = errorView;
        this.watchLater = watchLater;
        this.watchLaterLabel = watchLaterLabel;
        this.toastIcon = toastIcon;
        this.titleText = titleText;
        this.title = title;
        this.metadataText = metadataText;
        this.causeText = causeText;
        this.rootLayout = rootLayout;
        this.sectionContainer = sectionContainer;
        this.loadingView = loadingView;
        this.detailPanel = rootLayout;
        this.moreButton = watchLater;
        this.nameText = title;
    }

    public abstract void setViewModel(@Nullable RelatedItemViewModel viewModel);

    /** Shows the item: sets it as the view model and applies the bindings at once. */
    public void bind(@Nullable RelatedItemViewModel item) {
        setViewModel(item);
        executePendingBindings();
    }
}
