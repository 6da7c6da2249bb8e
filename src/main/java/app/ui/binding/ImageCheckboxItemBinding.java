/*
 * Binds one checkable list row to a nullable ColdStartItem and a nullable Boolean named selected.
 * Each setter stores its value, sets its own dirty bit and asks for a rebind. executeBindings
 * later takes and clears the dirty bits under the lock and updates only the views that depend on
 * the variables that changed. The item's normal-quality image URL goes to iconView and its name
 * goes to mboundView4. selected goes to dividerView through BindingAdapters.setInvisibleUnless.
 * The checkbox, iconView and dividerView are handed to the superclass.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivalor.toolkit.R;
import com.brivalor.video.library.objects.image.ImageUrlHelper;

import app.raltenia.playback.BindingAdapters;

/**
 * Binds item's image URL to iconView, its name to the title under it and selected to dividerView.
 * The checkbox is only handed to the superclass.
 */
public class ImageCheckboxItemBinding extends CheckableItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only the checkbox is looked up by resource id, in slot 3. The other views are located
        // through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkbox, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView mboundView4;

    public ImageCheckboxItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: slot 3 is the checkbox, found by id. Slots 0 to 2 and 4 are the root, iconView,
        // dividerView and the title, found by their tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ImageCheckboxItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Clearing the binding tags after mapping keeps these tags from being treated as binding
        // markers later.
        this.iconView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Called last so that mDirtyFlags, which starts at all ones, becomes exactly 0x4. The
        // first executeBindings then refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any single-variable bits, since 0x4 is
                // already covered by both the 0x5 mask and the 0x6 mask.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false and stores nothing. A value of the wrong type fails the cast
        // with ClassCastException.
        if (9 == variableId) {
            setSelected((Boolean) variable);
        }
        else if (3 == variableId) {
            setItem((app.coldstart3.ColdStartItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable app.coldstart3.ColdStartItem Item) {
        this.item = Item;
        synchronized(this) {
            // Only the item bit is added. For example, flags of 0x1 from an earlier setSelected
            // become 0x3, so both updates are applied in one pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset inside the lock, so a setter that runs during this
            // pass marks a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean selected = this.selected;
        app.coldstart3.ColdStartItem item = this.item;
        boolean selectedGetValue = false;
        java.lang.String itemGetImageUrlHelperUrl = null;
        ImageUrlHelper itemGetImageUrlHelper = null;
        java.lang.String itemName = null;

        // 0x5 is selected or all. For example, after setItem alone the flags are 0x2, 0x2 & 0x5 is
        // 0, and the divider is not touched.
        if ((dirtyFlags & 0x5L) != 0) {

                    // read selected
                selectedGetValue = (selected) != (null) ? selected.booleanValue() : false;
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if(item != null) {
                        // read item.getImageUrlHelper()
                    itemGetImageUrlHelper = item.getImageUrlHelper();
                        // read item.getName()
                    itemName = item.getName();
                }
                // With a null item, or an item whose getImageUrlHelper returns null, the URL stays
                // null and null is passed to setThumbnailUrl.
                if(itemGetImageUrlHelper != null) {
                        // read item.getImageUrlHelper().getNormalQualityUrl()
                    itemGetImageUrlHelperUrl = itemGetImageUrlHelper.getNormalQualityUrl();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both writes run under the same 0x6 mask, so a change to item always refreshes the
            // image and the name together.
            BindingAdapters.setThumbnailUrl(this.iconView, itemGetImageUrlHelperUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.setInvisibleUnless(this.dividerView, selectedGetValue);
        }
    }
    // dirty flag: 0x1 selected, 0x2 item, 0x4 all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
