/*
 * Applies one Boolean variable to the root LinearLayout of a downloaded-status layout.
 * setDownloaded, or setVariable with ID 10, stores the value in the inherited visible field, sets
 * dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings takes
 * and clears the flags under the object's lock. When either bit is set, it passes the unboxed
 * value to BindingAdapters.setInvisibleUnless for the root.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.raltenia.playback.BindingAdapters;
import com.lanretix.android.raltenia.R;

public class DownloadedStatusBinding extends TextViewDataBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_downloaded_status, 1);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public DownloadedStatusBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array, one slot per referenced view, before the
        // three-argument constructor casts the slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public DownloadedStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root, then setRootTag and invalidateAll queue the first full
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, leaving only the full-rebind bit. A pending 0x1 is
                // not lost, because both bits trigger the same update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a flagged change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed to super is 0), so
        // there is no field change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other ID returns false, telling the caller the variable does not belong to this
        // layout.
        if (10 == variableId) {
            setDownloaded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDownloaded(@Nullable Boolean Downloaded) {
        this.visible = Downloaded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same ID, 10, that setVariable accepts for this variable.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean downloaded = this.visible;
        boolean downloadedJavaLangBooleanFalse = false;

		// Example: with flag 0x1 set after setDownloaded(null), safeUnbox turns null into false
		// and setInvisibleUnless receives false for the root.
		if ((dirtyFlags & 0x3L) != 0) {

            downloadedJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(downloaded);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setInvisibleUnless(this.mboundView0, downloadedJavaLangBooleanFalse);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): downloaded
        flag 1 (0x2L): null
    flag mapping end*/
}
