/*
 * Ties one bound value, progressRate, to the top margin of the icon view. The constructor maps the
 * inflated tree into a ten-slot array, passes the slots to the parent binding and queues a first
 * pass. setProgressRate or setVariable store a new value, set bit 0 and request a rebind, and
 * executeBindings later applies the margin. After construction every access to mDirtyFlags is
 * inside synchronized (this).
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.R;

import app.raltenia.playback.BindingAdapters;

public class LoginPageBindingImpl extends LoginPageBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    // Bit 0 (0x1L): progressRate changed; bit 1 (0x2L): full rebind requested.
    public long mDirtyFlags = -1;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    static {
        sIncludes = null;
        // Maps each listed id to its slot in the array from mapBindings; slots 0 and 1, the root
        // and the icon, are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.google_sign_in_button, 2);
        sViewsWithIds.put(R.id.login_loading, 3);
        sViewsWithIds.put(R.id.google_sign_in_button_guideline, 4);
        sViewsWithIds.put(R.id.telasa_id_sign_in, 5);
        sViewsWithIds.put(R.id.au_id_sign_in_button, 6);
        sViewsWithIds.put(R.id.login_page_info_layout, 7);
        sViewsWithIds.put(R.id.info_icon, 8);
        sViewsWithIds.put(R.id.info_text_link, 9);
    }

    public LoginPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public LoginPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 3 are included layouts: a present view is wrapped in its own binding class,
        // and an absent one becomes null.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[6]
                , (bindings[2] != null) ? GoogleSignInBinding.bind((android.view.View) bindings[2]) : null
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (bindings[3] != null) ? LoadingBinding.bind((android.view.View) bindings[3]) : null
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.Button) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the margin is applied even if progressRate is never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Because mDirtyFlags starts at -1, this is true from construction on, even before
            // invalidateAll narrows the flags to 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the variable id of progressRate
        if (2 == variableId) {
            // A non-Float value throws ClassCastException; any other id returns false and changes
            // nothing.
            setProgressRate((Float) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProgressRate(@Nullable Float ProgressRate) {
        this.progressRate = ProgressRate;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never mark anything dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen in one locked step, so a setProgressRate that lands
            // afterwards sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float progressRate = this.progressRate;
        float progressRateJavaLangObjectNull = 0.0f;

        if ((dirtyFlags & 0x3L) != 0) {
                // Example: after setProgressRate(12f), 0x1 & 0x3 is nonzero and the icon's top
                // margin is set from 12f; a null progressRate unboxes to 0.0f instead.
                progressRateJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(progressRate);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setLayoutMarginTop(this.icon, progressRateJavaLangObjectNull);
        }
    }
}
