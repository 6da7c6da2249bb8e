/*
 * Binds one recommended item row to a RelatedItemViewModel, keeping five of its observable fields
 * in sync with the title, tab name, thumbnail and watch-later button. setViewModel records the
 * model and sets a dirty bit, and each observable change arrives through onFieldChange and sets
 * its own bit. executeBindings then takes all bits at once and reads only the fields whose bits
 * are set. It re-registers listeners on those fields and pushes their values to the views. Bits:
 * 0x1 accessible, 0x2 title, 0x4 subtitle, 0x8 tabName, 0x10 highlighted, 0x20 model replaced,
 * 0x40 full invalidation.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.coldstart3.RelatedItemViewModel;
import com.lanretix.android.raltenia.R;

public class RecommendedItemBinding extends ViewRecommendItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only layout_thumbnail (slot 5) and btn_detail (slot 6) are found by ID; slots 0 to 4 are
        // the root and the four views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_thumbnail, 5);
        sViewsWithIds.put(R.id.btn_detail, 6);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;

    /**
     * Starts with every bit set, so the first pass reads all fields and registers all five
     * listeners.
     */
    public long mDirtyFlags = -1L;

    public RecommendedItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public RecommendedItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots, 0 to 4, later passed to updateRegistration and
        // received by onFieldChange as localFieldId.
        super(bindingComponent, root, 5
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[5]
        );
        this.watchLaterButton.setTag(null);
        this.thumbnail.setTag(null);
        this.tabNameView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ID 7 is handled, and a value that is not a RelatedItemViewModel throws
        // ClassCastException here; any other ID returns false.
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every read mask below, so replacing the model refreshes all five
            // fields and moves the listeners to the new model's observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 accessible, 1 title, 2 subtitle,
        // 3 tabName, 4 highlighted.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelSelected((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelVisibility(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelVisibility, int fieldId) {
        // fieldId 0 is the whole-value change an observable reports when its value is set; other
        // IDs leave the flags alone and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSelected(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RelatedItemViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelVisibilityGet = null;
        int viewModelVisibilityViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelVisibility = null;
        androidx.databinding.ObservableBoolean viewModelSelected = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDescription = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTabName1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
        java.lang.String viewModelSubtitle = null;
        java.lang.String viewModelDescriptionGet = null;
        boolean viewModelSelectedBoolean0 = false;
        java.lang.String viewModelLabelGet = null;
        android.graphics.drawable.Drawable viewModelSelectedViewModelSelectedAndroidDrawableBackgroundRecommendedItemBtnSelectedAndroidDrawableBackgroundRecommendedItemBtnDefault = null;
        java.lang.String viewModelSelectedViewModelSelectedWatchLaterButtonAndroidStringBtnWatchLaterAddedWatchLaterButtonAndroidStringBtnWatchLater = null;

        // 0x7f is the union of the seven bits; when none is set, nothing is read.
        if ((dirtyFlags & 0x7fL) != 0) {

            // Mask 0x61 covers the accessible field, a new model or a full invalidation.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        viewModelVisibility = viewModel.accessible;
                    }
                    // Registers slot 0 on the current observable so its later changes reach
                    // onChangeViewModelVisibility; with a null model, null is passed.
                    updateRegistration(0, viewModelVisibility);

                    if (viewModelVisibility != null) {
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }
                    // A null model, null observable or null value all unbox to false, which hides
                    // the button with GONE rather than INVISIBLE.
                    boolean viewModelVisibilityBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVisibilityGet);
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelVisibilityBoolean) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    viewModelVisibilityViewVISIBLEViewGONE = (viewModelVisibilityBoolean) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // Despite the local name, this reads the model's title, which later
                        // becomes the text of titleView.
                        viewModelDescription = viewModel.title;
                    }
                    updateRegistration(1, viewModelDescription);

                    if (viewModelDescription != null) {
                        viewModelDescriptionGet = viewModelDescription.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // Holds the subtitle observable; its value is passed to setThumbnailUrl
                        // for the thumbnail rather than shown as text.
                        viewModelTabName1 = viewModel.subtitle;
                    }
                    updateRegistration(2, viewModelTabName1);

                    if (viewModelTabName1 != null) {
                        viewModelSubtitle = viewModelTabName1.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // Holds the tabName observable, whose value fills tabNameView.
                        viewModelLabel = viewModel.tabName;
                    }
                    updateRegistration(3, viewModelLabel);

                    if (viewModelLabel != null) {
                        viewModelLabelGet = viewModelLabel.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // Holds the highlighted flag, which picks both the button background and
                        // its label.
                        viewModelSelected = viewModel.highlighted;
                    }
                    updateRegistration(4, viewModelSelected);

                    if (viewModelSelected != null) {
                        viewModelSelectedBoolean0 = viewModelSelected.get();
                    }
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelSelectedBoolean0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelSelectedBoolean0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // Example: highlighted true gives background_recommended_item_btn_selected and
                    // btn_watch_later_added; false or a null model gives the default background
                    // and btn_watch_later. Both are resolved from the button's own context.
                    viewModelSelectedViewModelSelectedAndroidDrawableBackgroundRecommendedItemBtnSelectedAndroidDrawableBackgroundRecommendedItemBtnDefault = (viewModelSelectedBoolean0) ? AppCompatResources.getDrawable(watchLaterButton.getContext(), R.drawable.background_recommended_item_btn_selected) : AppCompatResources.getDrawable(watchLaterButton.getContext(), R.drawable.background_recommended_item_btn_default);
                    viewModelSelectedViewModelSelectedWatchLaterButtonAndroidStringBtnWatchLaterAddedWatchLaterButtonAndroidStringBtnWatchLater = (viewModelSelectedBoolean0) ? watchLaterButton.getResources().getString(R.string.btn_watch_later_added) : watchLaterButton.getResources().getString(R.string.btn_watch_later);
            }
        }
        // View writes happen after all reads, each guarded by the same mask used to compute its
        // value, so views whose inputs did not change are left untouched.
        if ((dirtyFlags & 0x70L) != 0) {
            ViewBindingAdapter.setBackground(watchLaterButton, viewModelSelectedViewModelSelectedAndroidDrawableBackgroundRecommendedItemBtnSelectedAndroidDrawableBackgroundRecommendedItemBtnDefault);
            TextViewBindingAdapter.setText(watchLaterButton, viewModelSelectedViewModelSelectedWatchLaterButtonAndroidStringBtnWatchLaterAddedWatchLaterButtonAndroidStringBtnWatchLater);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.watchLaterButton.setVisibility(viewModelVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            app.raltenia.playback.BindingAdapters.setThumbnailUrl(this.thumbnail, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            TextViewBindingAdapter.setText(this.tabNameView, viewModelLabelGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelDescriptionGet);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 alone is enough, because every read mask includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
