/*
 * Binds a nullable RelatedItemViewModel to an action layout and listens to four of its
 * observables. accessible sets whether watchLater is VISIBLE or GONE, and title sets the title
 * text. subtitle goes to toastIcon through setThumbnailUrl. highlighted chooses watchLater's
 * background drawable and the watchLaterLabel string. Each observable change sets its own dirty
 * bit through onFieldChange. executeBindings then re-reads and re-registers only the observables
 * whose bit, or the viewModel or all bit, is set.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lanretix.android.raltenia.R;

import app.coldstart3.RelatedItemViewModel;
import app.raltenia.playback.BindingAdapters;

/**
 * Binds four observables of a RelatedItemViewModel. accessible drives watchLater's visibility,
 * title drives title, subtitle drives toastIcon, and highlighted drives watchLater's
 * background and watchLaterLabel.
 */
public class VideoDetailActionLandBinding extends VideoDetailActionBindingBase {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 12 are found by resource id. Slots 0 to 4 (the root, toastIcon, title,
        // watchLater and watchLaterLabel) are found by tag, and the constructor clears those tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.label_metadata, 5);
        sViewsWithIds.put(R.id.label_video_not_available, 6);
        sViewsWithIds.put(R.id.btn_layout, 7);
        sViewsWithIds.put(R.id.btn_action_layout, 8);
        sViewsWithIds.put(R.id.label_action_title, 9);
        sViewsWithIds.put(R.id.layout_section, 10);
        sViewsWithIds.put(R.id.progress_bar, 11);
        sViewsWithIds.put(R.id.btn_close, 12);
    }

    public VideoDetailActionLandBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots in total: ids fill 5 to 12, and tags fill 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public VideoDetailActionLandBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 tells the base class to keep four observable listener slots. They are filled by
        // updateRegistration with indexes 0 to 3 in executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[12]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            );
        this.watchLater.setTag(null);
        this.watchLaterLabel.setTag(null);
        this.toastIcon.setTag(null);
        this.title.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x20. That bit lies inside every mask
                // below (0x31, 0x32, 0x34 and 0x38), so the first pass refreshes every bound view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 is accepted. Any other id returns false, and a value that is not a
        // RelatedItemViewModel fails the cast.
        if (7 == variableId) {
            setViewModel((RelatedItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RelatedItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x10 is inside all four masks, so a new view model re-reads every observable and
            // moves each listener to the new instance.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is accessible, 1 is title, 2 is
        // subtitle and 3 is highlighted. Returning true tells ViewDataBinding the binding is dirty
        // and must be rebound. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onSubtitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onWatchLaterChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onVisibilityChanged(androidx.databinding.ObservableField<java.lang.Boolean> ObservableFieldVisibility, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change to the whole observable, marks the bit. Any other property
            // id returns false and causes no rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> ObservableFieldTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSubtitleChanged(androidx.databinding.ObservableField<java.lang.String> ObservableFieldSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onWatchLaterChanged(androidx.databinding.ObservableBoolean ObservableBooleanWatchLater, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared in one locked step, so an observable that fires
            // during this pass sets bits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RelatedItemViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelAccessible = null;
        java.lang.Boolean viewModelAccessibleGetValue = null;
        boolean viewModelAccessibleUnboxed = false;
        java.lang.String viewModelSubtitleGetValue = null;
        androidx.databinding.ObservableBoolean viewModelHighlighted = null;
        boolean viewModelHighlightedGetValue = false;
        java.lang.String viewModelTitleGetValue = null;
        int viewModelAccessibleVISIBLEViewModelAccessibleGetValueGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitle = null;
        android.graphics.drawable.Drawable actionButtonContextViewModelHighlightedGetDrawableBackgroundRecommendedItemBtnSelectedBackgroundRecommendedItemBtnDefault = null;
        android.content.Context actionButtonContext = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelHighlightedBtnWatchLaterGetResourcesGetStringBtnWatchLaterAddedBtnWatchLaterGetResourcesGetString = null;

        // 0x3f is any of the six bits. Each block below then uses its own mask, which is that
        // observable's bit plus 0x10 and 0x20.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {

                    if(viewModel != null) {
                        // read viewModel.accessible
                        viewModelAccessible = viewModel.accessible;
                    }
                    // Binds slot 0 to the current accessible observable, which may belong to a new
                    // view model. Passing null when viewModel is null removes the old listener.
                    updateRegistration(0, viewModelAccessible);

                    if (viewModelAccessible != null) {
                        // read viewModel.accessible.get()
                        viewModelAccessibleGetValue = viewModelAccessible.get();
                    }

                    // a missing value counts as false
                    viewModelAccessibleUnboxed = ViewDataBinding.safeUnbox(viewModelAccessibleGetValue);
                if((dirtyFlags & 0x31L) != 0) {
                    // A null viewModel, null observable or null value all come out false here, so
                    // watchLater is set to GONE.
                    if(viewModelAccessibleUnboxed) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                    // read viewModel.accessible.get() ? View.VISIBLE : View.GONE
                    viewModelAccessibleVISIBLEViewModelAccessibleGetValueGONE = ((viewModelAccessibleUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if(viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Slot 1 follows the current title observable. With no view model, title is
                    // set to null text.
                    updateRegistration(1, viewModelTitle);

                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGetValue = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if(viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.subtitle;
                    }
                    updateRegistration(2, viewModelSubtitle);

                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGetValue = viewModelSubtitle.get();
                    }
            }
            // For example, viewModel.highlighted.set(true) fires slot 3, giving flags 0x8. Only
            // this block runs, choosing the selected background and btn_watch_later_added. The
            // visibility, title and thumbnail writes are skipped.
            if ((dirtyFlags & 0x38L) != 0) {

                    if(viewModel != null) {
                        // read viewModel.highlighted
                        viewModelHighlighted = viewModel.highlighted;
                    }
                    updateRegistration(3, viewModelHighlighted);

                    if (viewModelHighlighted != null) {
                        // read viewModel.highlighted.get()
                        viewModelHighlightedGetValue = viewModelHighlighted.get();
                    }

                if((dirtyFlags & 0x38L) != 0) {
                    if(viewModelHighlightedGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                    if(viewModelHighlightedGetValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // The drawable is resolved with watchLater's context through
                    // AppCompatResources. The label string comes from watchLaterLabel's resources.
                    actionButtonContext = this.watchLater.getContext();
                    // read viewModel.highlighted.get() ? @drawable/background_recommended_item_btn_selected : @drawable/background_recommended_item_btn_default
                    actionButtonContextViewModelHighlightedGetDrawableBackgroundRecommendedItemBtnSelectedBackgroundRecommendedItemBtnDefault = viewModelHighlightedGetValue
                        ? (AppCompatResources.getDrawable(actionButtonContext, R.drawable.background_recommended_item_btn_selected))
                        : (AppCompatResources.getDrawable(actionButtonContext, R.drawable.background_recommended_item_btn_default));

                    // read viewModel.highlighted.get() ? R.string.btn_watch_later_added : R.string.btn_watch_later
                    viewModelHighlightedBtnWatchLaterGetResourcesGetStringBtnWatchLaterAddedBtnWatchLaterGetResourcesGetString = ((viewModelHighlightedGetValue) ? (this.watchLaterLabel.getResources().getString(R.string.btn_watch_later_added)) : (this.watchLaterLabel.getResources().getString(R.string.btn_watch_later)));
            }
        }
        // The background and the label are always written together, because both depend only on
        // highlighted.
        if ((dirtyFlags & 0x38L) != 0) {

            ViewBindingAdapter.setBackground(this.watchLater, actionButtonContextViewModelHighlightedGetDrawableBackgroundRecommendedItemBtnSelectedBackgroundRecommendedItemBtnDefault);
            TextViewBindingAdapter.setText(this.watchLaterLabel, viewModelHighlightedBtnWatchLaterGetResourcesGetStringBtnWatchLaterAddedBtnWatchLaterGetResourcesGetString);
        }
        // A null subtitle, or a missing view model, passes null to setThumbnailUrl.
        if ((dirtyFlags & 0x34L) != 0) {

            BindingAdapters.setThumbnailUrl(this.toastIcon, viewModelSubtitleGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Applied under the same 0x31 mask that computed the value, so the value is never
            // stale.
            this.watchLater.setVisibility(viewModelAccessibleVISIBLEViewModelAccessibleGetValueGONE);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.title, viewModelTitleGetValue);
        }
    }
    // dirty flag: 0x1 accessible, 0x2 title, 0x4 subtitle, 0x8 highlighted, 0x10 viewModel, 0x20 all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
