/*
 * Implements the forgot-password binding. mapBindings first collects the view tree into a
 * nine-slot array, and the constructor passes those views to the base class fields. A dirty-flag
 * word lets setProgress only mark work and request a rebind. executeBindings later reads and
 * clears the flags under the object lock. If progress changed or everything was invalidated, it
 * sets the header icon's top margin from the progress value.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.R;

import app.raltenia.playback.BindingAdapters;

public class FragmentForgetPasswordBindingImpl extends FragmentForgetPasswordBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Indexes 3 to 8 are views found by id. Indexes 0 to 2 are the root, the inner
        // ConstraintLayout and the header icon, located through binding tags, which is why the
        // constructor clears those three tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.forget_password_layout_loading, 3);
        sViewsWithIds.put(R.id.forget_password_title, 4);
        sViewsWithIds.put(R.id.forget_password_content, 5);
        sViewsWithIds.put(R.id.email_layout, 6);
        sViewsWithIds.put(R.id.email_edit, 7);
        sViewsWithIds.put(R.id.change_password, 8);
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentForgetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FragmentForgetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (bindings[3] != null) ? LoadingBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.forgetPasswordLayout.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.headerIcon.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies the margin even if
        // setProgress is never called; a null progress then yields 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; it replaces the current flags rather than being
                // ORed into them.
                mDirtyFlags = 0x2L;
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
        // 2 is the same property id that setProgress passes to notifyPropertyChanged; any other id
        // is ignored and reported as not set.
        if (2 == variableId) {
            setProgress((java.lang.Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgress(@Nullable java.lang.Float Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            // The flag is set inside the lock because executeBindings reads and clears mDirtyFlags
            // under the same lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float progress = mProgress;
        float progressFloat = 0f;

        // Mask 0x3 covers both the progress bit and the invalidate-all bit. For example, after
        // setProgress(24f) the flags are 0x1, 0x1 & 0x3 is nonzero, and setLayoutMarginTop
        // receives 24f.
        if ((dirtyFlags & 0x3L) != 0) {

                // read progress
                progressFloat = androidx.databinding.ViewDataBinding.safeUnbox(progress);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setLayoutMarginTop(this.headerIcon, progressFloat);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flag 1 (0x2L): null
    flag mapping end*/
}
