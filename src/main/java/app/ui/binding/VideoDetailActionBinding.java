/*
 * Binds a RelatedItemViewModel to an item row. Its accessible flag decides whether the watch-later
 * button shows, and its highlighted flag picks that button's label and background. Its title fills
 * a text view, and its subtitle is loaded as an image URL into a thumbnail view. Each input owns
 * one dirtyFlags bit: setViewModel, invalidateAll and the four observable callbacks only set bits
 * and request a rebind. executeBindings reads and clears the bits under the lock, recomputes only
 * the values whose bits are set and writes only the affected views. Listeners on the observables
 * are attached inside executeBindings, so change callbacks start after a binding pass.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lanretix.android.raltenia.R;
import app.coldstart3.RelatedItemViewModel;
import app.raltenia.playback.BindingAdapters;

public class VideoDetailActionBinding extends VideoDetailActionBindingBase  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // These ids belong to views without binding tags and fill slots 5 to 12 of the 13-slot
        // array. Slots 0 to 4 hold the root and the four tagged views whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_metadata, 5);
        sViewsWithIds.put(R.id.label_video_not_available, 6);
        sViewsWithIds.put(R.id.btn_layout, 7);
        sViewsWithIds.put(R.id.btn_action_layout, 8);
        sViewsWithIds.put(R.id.label_action_title, 9);
        sViewsWithIds.put(R.id.layout_section, 10);
        sViewsWithIds.put(R.id.progress_bar, 11);
        sViewsWithIds.put(R.id.btn_close, 12);
    }

    /**
     * Bits: 0x1 accessible, 0x2 title, 0x4 subtitle, 0x8 highlighted, 0x10 viewModel, 0x20 full
     * invalidation. The value stays -1 until the constructor's invalidateAll sets 0x20.
     */
    public long dirtyFlags = -1;

    public VideoDetailActionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public VideoDetailActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable fields tracked, matching local ids 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (LinearLayout) bindings[8]
                , (FrameLayout) bindings[12]
                , (View) bindings[7]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[9]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[10]
                , (ProgressBar) bindings[11]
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
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 7 is the id of the viewModel variable; other ids leave the binding untouched and return
        // false.
        if (7 == variableId) {
            setViewModel((RelatedItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is
        // accessible, 1 title, 2 subtitle and 3 highlighted.
        switch (localFieldId) {
            case 0:
                return onPlayableChanged((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 3:
                return onWatchLaterChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces any pending bits. 0x20 lies inside every mask
            // used by executeBindings, so the next pass recomputes and writes every bound view.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    public final boolean onWatchLaterChanged(ObservableBoolean viewModelHighlighted, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole observable, marks bit 0x8. Any other property
            // id returns false, so no rebind follows.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same rule as onWatchLaterChanged, for the accessible observable and bit 0x1.
     */
    public final boolean onPlayableChanged(ObservableField<Boolean> viewModelAccessible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onTitleChanged(ObservableField<String> viewModelTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onSubtitleChanged(ObservableField<String> viewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable RelatedItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x10 falls within all four field masks (0x31, 0x32, 0x34, 0x38), so a new view model
            // rebinds every view and re-registers every observable.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits inside the lock lets changes that arrive mid-pass set
            // new bits for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        RelatedItemViewModel viewModel = this.viewModel;
        String viewModelSubtitleGet;
        String viewModelTitleGet;
        Drawable watchLaterBackground;
        int watchLaterVisibility;
        String watchLaterLabelText;

        // 0x3f covers every input bit. When none is set, the else branch assigns defaults and no
        // view is written, because every later mask is a subset of 0x3f.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Runs when accessible, the view model or a full invalidation changed. A missing view
            // model or a null value unboxes to false, which hides the watch-later button.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<Boolean> viewModelAccessible = viewModel != null ? viewModel.accessible : null;
                updateRegistration(0, viewModelAccessible);
                boolean accessible = ViewDataBinding.safeUnbox(viewModelAccessible != null ? viewModelAccessible.get() : null);
                if ((dirtyFlags & 0x31L) != 0) {
                    if (accessible) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // Example: if accessible holds true, the button is VISIBLE; false or null gives
                // GONE.
                watchLaterVisibility = accessible ? View.VISIBLE : View.GONE;
            } else {
                // This value is not written to the view, because the visibility update below uses
                // the same 0x31 mask.
                watchLaterVisibility = View.VISIBLE;
            }

            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<String> viewModelTitle = viewModel != null ? viewModel.title : null;
                // Re-points local field 1 at the current title observable, so after a view model
                // swap the change callbacks come from the new one.
                updateRegistration(1, viewModelTitle);
                viewModelTitleGet = viewModelTitle != null ? viewModelTitle.get() : null;
            } else {
                viewModelTitleGet = null;
            }

            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> viewModelSubtitle = viewModel != null ? viewModel.subtitle : null;
                updateRegistration(2, viewModelSubtitle);
                viewModelSubtitleGet = viewModelSubtitle != null ? viewModelSubtitle.get() : null;
            } else {
                viewModelSubtitleGet = null;
            }

            if ((dirtyFlags & 0x38L) != 0) {
                ObservableBoolean viewModelHighlighted = viewModel != null ? viewModel.highlighted : null;
                updateRegistration(3, viewModelHighlighted);
                // A missing view model or observable counts as not highlighted, which gives the
                // default label and the default background.
                boolean highlighted = viewModelHighlighted != null ? viewModelHighlighted.get() : false;
                if ((dirtyFlags & 0x38L) != 0) {
                    if (highlighted) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    }
                }

                watchLaterLabelText = watchLaterLabel.getResources()
                        .getString(highlighted ? R.string.btn_watch_later_added : R.string.btn_watch_later);

                watchLaterBackground = highlighted
                    ? AppCompatResources.getDrawable(watchLater.getContext(), R.drawable.background_recommended_item_btn_selected)
                    : AppCompatResources.getDrawable(watchLater.getContext(), R.drawable.background_recommended_item_btn_default);
            } else {
                watchLaterBackground = null;
                watchLaterLabelText = null;
            }
        } else {
            watchLaterBackground = null;
            watchLaterLabelText = null;
            viewModelTitleGet = null;
            viewModelSubtitleGet = null;
            watchLaterVisibility = View.VISIBLE;
        }

        // Background and label are written together, only when highlighted, the view model or a
        // full invalidation changed.
        if ((dirtyFlags & 0x38L) != 0) {
            ViewBindingAdapter.setBackground(this.watchLater, watchLaterBackground);
            TextViewBindingAdapter.setText(this.watchLaterLabel, watchLaterLabelText);
        }
        // Example: with dirtyFlags 0x2 only the title mask matches, so just the title text is set
        // and the button's visibility stays as it was.
        if ((dirtyFlags & 0x31L) != 0) {
            this.watchLater.setVisibility(watchLaterVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The subtitle string is passed as the image URL for toastIcon. Null is passed through
            // when no view model or subtitle is set.
            BindingAdapters.setThumbnailUrl(this.toastIcon, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
    }
}
