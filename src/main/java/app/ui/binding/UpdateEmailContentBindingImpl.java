/*
 * Binds the email update content layout, whose only data-driven output is the top margin of
 * birthdayLabel. setLoading stores the Boolean, sets bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under a lock and, when
 * either bit is set, picks one of two dimensions by loading and passes it to setLayoutMarginTop.
 * The other views are only captured from the bindings array into superclass fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public class UpdateEmailContentBindingImpl extends FragmentIdUpdateEmailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No data-binding includes: the loading view in slot 3 is found by ID and wrapped with
        // LoadingBinding.bind in the constructor instead.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.telasa_id_update_email_layout_loading, 3);
        sViewsWithIds.put(R.id.telasa_id_update_email_update_email_content, 4);
        sViewsWithIds.put(R.id.telasa_id_update_email_new_email_layout, 5);
        sViewsWithIds.put(R.id.telasa_id_update_email_new_email_edit, 6);
        sViewsWithIds.put(R.id.telasa_id_update_email_password_layout, 7);
        sViewsWithIds.put(R.id.telasa_id_update_email_password_edit, 8);
        sViewsWithIds.put(R.id.telasa_id_update_email_update_email_button, 9);
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    public UpdateEmailContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: 0 is the NestedScrollView root, 1 and 2 are tagged views, and 3 to 9 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
        }
    public UpdateEmailContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If slot 3 is empty the loading binding is passed as null rather than calling
        // LoadingBinding.bind on null.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , bindings[3] != null ? LoadingBinding.bind((View) bindings[3]) : null
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // root and birthdayLabel are the tagged views, so their tags are reset along with the
        // scroll view's.
        this.root.setTag(null);
        this.birthdayLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit and 0x1 is loading, so the 0x3 mask in
                // executeBindings covers both.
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
        // ID 5 is loading; any other ID returns false, and a value that is not a Boolean throws
        // ClassCastException.
        if (5 == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps a setLoading call made during the
        // pass from being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Loading = mLoading;
        // f keeps 0f only when neither bit is set, and then the margin call below is skipped, so
        // 0f is never applied.
        float f = 0f;

        if ((dirtyFlags & 0x3L) != 0) {

                // read Loading
                boolean BooleanSafeUnboxLoading = androidx.databinding.ViewDataBinding.safeUnbox(Loading);

                    if ((dirtyFlags & 0x3L) != 0) {
                        // Bits 0x8 and 0x4 go into the local copy only and record which dimension
                        // was chosen; mDirtyFlags is not affected.
                        if (BooleanSafeUnboxLoading) {
                            dirtyFlags |= 0x8L;
                        }
                        else {
                            dirtyFlags |= 0x4L;
                        }
                    }

            // Trace: loading true picks hint_with_error_margin_top, while false or null picks
            // hint_without_error_margin_top; both are read in pixels from birthdayLabel's
            // resources.
            f = BooleanSafeUnboxLoading ? birthdayLabel.getResources().getDimension(com.lanretix.android.raltenia.R.dimen.hint_with_error_margin_top) : birthdayLabel.getResources().getDimension(com.lanretix.android.raltenia.R.dimen.hint_without_error_margin_top);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            app.raltenia.playback.BindingAdapters.setLayoutMarginTop(this.birthdayLabel, f);
        }
    }
}
