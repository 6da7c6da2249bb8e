/*
 * Data binding class for a layout that has no variables. A static table maps view ids to slots so
 * that mapBindings can collect eight views, and the second constructor hands those views to the
 * superclass. A single dirty flag records whether a rebind is pending. Nothing is observed or set,
 * so executeBindings only clears that flag, and each binding pass leaves the views exactly as they
 * were inflated.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.R;

public class AccountCodeBinding extends UpdateEmailVerificationBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings returns. Slots 0 and 1
     * have no entry here, so the id table does not fill them. The constructor later wraps slot 2
     * with LoadingBinding.bind.
     */
    @Nullable
    public static final SparseIntArray viewIdMap;
    /**
     * A nonzero value means a rebind is pending. Every read and write of this field in this class
     * happens under the instance lock.
     */
    public long mDirtyFlags;
    @NonNull
    public final NestedScrollView mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.layout_loading, 2);
        viewIdMap.put(com.brivalor.toolkit.R.id.content, 3);
        viewIdMap.put(R.id.code_layout, 4);
        viewIdMap.put(R.id.code_edit, 5);
        viewIdMap.put(R.id.confirm_account, 6);
        viewIdMap.put(R.id.resend_code_content, 7);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass, because no view receives a value from a
            // variable.
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding dirty. requestRebind then schedules
            // executeBindings, which resets the flag to 0.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so a change notification never causes a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted but stores nothing, so a call has no effect on the
        // views.
        return true;
    }

    public AccountCodeBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Eight slots are requested: the highest index in viewIdMap is 7, plus one.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, includes, viewIdMap));
    }

    public AccountCodeBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Only slot 2 is null-checked. When that view is absent, the superclass receives null
        // instead of a LoadingBinding, while the other slots are cast as they are.
        super(dataBindingComponent, view, 0, (TextInputEditText) bindings[5], (TextInputLayout) bindings[4], (Button) bindings[6], (ConstraintLayout) bindings[1], (TextView) bindings[3], bindings[2] != null ? LoadingBinding.bind((View) bindings[2]) : null, (TextView) bindings[7]);
        // Marks everything dirty first. invalidateAll then sets the flag to 1 and requests the
        // first rebind.
        this.mDirtyFlags = -1L;
        this.layoutRoot.setTag(null);
        NestedScrollView nestedScrollView = (NestedScrollView) bindings[0];
        this.mboundView0 = nestedScrollView;
        nestedScrollView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
