/*
 * Connects the login screen layout to one nullable Float progress value, which sets the top margin
 * of the logo image. The inherited mapping fills a 14-slot bindings array: the slots from the ID
 * table below, plus the root scroll view, its inner ConstraintLayout and the logo in slots 0 to 2.
 * setProgress, or setVariable with ID 2, stores the value, marks a dirty bit and asks for a
 * rebind. executeBindings later takes and clears the dirty bits under the lock and applies the
 * margin.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginDataBinding extends TelasaIdLoginBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each child view ID to its slot in the bindings array; slots 0 to 2 are not listed
        // here and are read directly in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.layout_loading, 3);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.telasa_id_login_container, 4);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.login_word, 5);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.email_layout, 6);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.email_edit, 7);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_layout, 8);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_edit, 9);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.forget_password, 10);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.sign_in, 11);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.sign_up_now, 12);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.sign_in_with_au, 13);
    }

    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * Bit 0x1 means progress changed and 0x2 means everything was invalidated; starting at -1 sets
     * every bit, so the first executeBindings applies the margin even if setProgress was never
     * called.
     */
    public long mDirtyFlags = -1L;

    public LoginDataBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public LoginDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument 0 declares no observable fields, which matches onFieldChange always
        // returning false. Slot 3 is wrapped in LoadingBinding only when present, so the loading
        // binding passed up may be null.
        super(bindingComponent, root, 0
                , (com.google.android.material.textfield.TextInputEditText) bindings[7]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (android.widget.TextView) bindings[10]
                , bindings[3] != null ? LoadingBinding.bind((android.view.View) bindings[3]) : null
                , (android.widget.TextView) bindings[5]
                , (com.google.android.material.textfield.TextInputEditText) bindings[9]
                , (com.google.android.material.textfield.TextInputLayout) bindings[8]
                , (android.widget.Button) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ImageView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.logoImage.setTag(null);
        setRootTag(root);
        // Sets the invalidate bit and requests the first rebind.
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
        // Only variable ID 2 is accepted, and a value that is not a Float throws
        // ClassCastException here; any other ID returns false.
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
            mDirtyFlags |= 0x1L;
        }
        // Listeners of property ID 2 are notified before the rebind that will read the new value
        // is scheduled.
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
        // Flags are copied and reset together under the lock, so a setProgress that arrives during
        // this pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float progress = this.mProgress;
        float progressFloat0 = 0f;

        // Mask 0x3 covers both a progress change and a full invalidation; safeUnbox turns a null
        // progress into 0f, so clearing the value sets the margin to 0.
        if ((dirtyFlags & 0x3L) != 0) {
            progressFloat0 = androidx.databinding.ViewDataBinding.safeUnbox(progress);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            app.raltenia.playback.BindingAdapters.setLayoutMarginTop(this.logoImage, progressFloat0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any pending 0x1 bit is covered anyway, because
                // the only check in executeBindings uses mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
