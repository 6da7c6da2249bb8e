package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.coldstart3.RelatedItemViewModel;

/**
 * Binding base of view_recommended_item (RecommendedItemBinding): one row of the recommended panel.
 * The constructor takes the views in the order RecommendedItemBinding passes them.
 */
public abstract class ViewRecommendItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView detailButton;

    /** The watch-later button (btn_watch_later), bound to the item's highlighted flag. */
    @NonNull
    public final TextView watchLaterButton;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView tabNameView;

    @NonNull
    public final TextView titleView;

    /** The thumbnail area that plays the item (layout_thumbnail). */
    @NonNull
    public final FrameLayout contentView;

    /** RecommendPanelView's name for the watch-later button. */
    @NonNull
    public final TextView deleteButton;

    @Bindable
    protected RelatedItemViewModel mViewModel;

    public ViewRecommendItemBinding(Object bindingComponent, View root, int localFieldCount,
            TextView detailButton, TextView watchLaterButton, ImageView thumbnail, TextView tabNameView,
            TextView titleView, FrameLayout contentView) {
        super(bindingComponent, root, localFieldCount);
        this.detailButton = detailButton;
        this.watchLaterButton = watchLaterButton;
        this.thumbnail = thumbnail;
        this.tabNameView = tabNameView;
        this.titleView = titleView;
        this.contentView = contentView;
        this.deleteButton = watchLaterButton;
    }

    public abstract void setViewModel(@Nullable RelatedItemViewModel viewModel);

    /** Shows the item: sets it as the view model and applies the bindings at once. */
    public void bind(@Nullable RelatedItemViewModel item) {
        setViewModel(item);
        executePendingBindings();
    }
}
