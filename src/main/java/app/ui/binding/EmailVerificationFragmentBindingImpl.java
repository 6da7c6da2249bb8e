/*
 * Concrete binding for the email verification layout that applies one Float variable, progress, as
 * the top margin of the verification icon. mapBindings fills an eleven-slot array. Slots 0 to 2
 * hold the root NestedScrollView, the icon and an inner ConstraintLayout, and slots 3 to 10 come
 * from the ID table. setProgress sets dirty bit 0x1 and requests a rebind, invalidateAll sets bit
 * 0x2, and executeBindings consumes both under the object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.raltenia.playback.BindingAdapters;
import com.lanretix.android.raltenia.R;

public class EmailVerificationFragmentBindingImpl extends EmailVerificationFragmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_verification_layout_loading, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.email_verification_content, 5);
        sViewsWithIds.put(R.id.verify_code_layout, 6);
        sViewsWithIds.put(R.id.verify_code_edit, 7);
        sViewsWithIds.put(R.id.confirm_account, 8);
        sViewsWithIds.put(R.id.resend_code_content, 9);
        sViewsWithIds.put(R.id.mail_not_received, 10);
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    public EmailVerificationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven is one more than 10, the highest slot used by the ID table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public EmailVerificationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the included header's root. It is bound through LoadingBinding only
        // when found; otherwise null is passed for loadingLayout.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (bindings[3] != null) ? LoadingBinding.bind((View) bindings[3]) : null
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            );
        // Slots 0 to 2 are not in sViewsWithIds; their tags are cleared here and for the icon
        // below.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.verificationIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with the full-rebind bit. Both bits trigger the same
                // margin update, so nothing is lost.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the count passed to super is 0), so field changes are
        // never handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable ID 2; any other ID returns false to report that the variable is
        // not part of this layout.
        if (2 == variableId) {
            setProgress((Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgress(@Nullable Float Progress) {
        this.progress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners under ID 2, the same ID setVariable maps to progress.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The value is read after the flags are cleared. A later setProgress sets its bit again
        // and is applied on the next pass.
        Float progress = this.progress;
        float progressJavaLangFloatTopMargin = 0F;

		if ((dirtyFlags & 0x3L) != 0) {

            // Example: setProgress(12.5f) sets 0x1 and 12.5 is passed to setLayoutMarginTop;
            // setProgress(null) yields 0.
            progressJavaLangFloatTopMargin = androidx.databinding.ViewDataBinding.safeUnbox(progress);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setLayoutMarginTop(this.verificationIcon, progressJavaLangFloatTopMargin);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flag 1 (0x2L): null
    flag mapping end*/
}
