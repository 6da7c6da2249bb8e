/*
 * Concrete data binding that fills the sign-up form fields for the password update layout. The
 * constructor maps 28 view slots, passes them to the parent class, registers the included error
 * header and marks everything dirty. Setters and header changes set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits, sets the logo's top margin from
 * progress, and then runs the header's own bindings. Every read and write of mDirtyFlags is
 * synchronized on this binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.raltenia.playback.BindingAdapters;

/**
 * Binds the password-update layout into the view fields held by SignUpFormBinding. Its only data
 * binding is the progress variable, which sets the logo's top margin. It forwards invalidation,
 * pending state and lifecycle to the included header.
 */
public class IdUpdatePasswordBinding extends SignUpFormBinding {

    /**
     * Include table for mapBindings: slot 1 holds one included view_error_or_empty layout, and its
     * binding goes into slot 4.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(1, 
            new String[] {"view_error_or_empty"},
            new int[] {4},
            new int[] {com.lanretix.android.raltenia.R.layout.view_error_or_empty});
        // Maps resource ids to slots 3 and 5 to 27; slots 0 to 2 are not listed because
        // mapBindings finds those views by the tags that the constructor later clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.layout_loading, 3);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.email_layout, 5);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.email_edit, 6);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.birthday_layout, 7);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.birthday_edit, 8);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_layout, 9);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_edit, 10);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_repeat_layout, 11);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_repeat_edit, 12);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_lower_case_state_drawable, 13);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_lower_case, 14);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_upper_case_state_drawable, 15);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_upper_case, 16);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_special_character_state_drawable, 17);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_special_character, 18);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_contain_number_state_drawable, 19);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_contain_number, 20);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_contain_8_character_state_drawable, 21);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.password_hint_contain_8_character, 22);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.eula_layout, 23);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.eula_check_box, 24);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.eula_text, 25);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.sign_up, 26);
        sViewsWithIds.put(com.lanretix.android.raltenia.R.id.sign_in_now_text, 27);
    }
    /* flag mapping
        flag 0 (0x1L): errorOrEmpty
        flag 1 (0x2L): progress
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
    public long mDirtyFlags = -1L;
    /**
     * Root NestedScrollView taken from slot 0; the constructor uses it to clear its tag.
     */
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;

    public IdUpdatePasswordBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 28 slots, filled from view
        // tags and the two tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    public IdUpdatePasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and the only one is errorOrEmpty with
        // local id 0. Slot 3 becomes an LoadingBinding only when a view is present there;
        // otherwise null is passed.
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (ErrorViewBinding) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (bindings[3] != null) ? LoadingBinding.bind((android.view.View) bindings[3]) : null
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[26]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags that mapBindings used to place the views in slots 1, 0 and 2.
        this.formRoot.setTag(null);
        // Registers the included header as observed local field 0, so its changes arrive through
        // onFieldChange.
        setContainedBinding(this.headerSection);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.logo.setTag(null);
        // Tags the root with this binding so the library can find the binding from the view.
        setRootTag(root);
        // Starts fully dirty so the first executeBindings sets the logo margin even if setProgress
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the 0x4 bit alone makes executeBindings redo the
                // progress margin, and the 0x1 bit drives no view here, so nothing is lost.
                mDirtyFlags = 0x4L;
        }
        // The header keeps its own dirty flags, so it is invalidated separately; executeBindings
        // later runs it through executeBindingsOn.
        headerSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x1 from a header change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending header bindings count as well, because they run inside this binding's
        // executeBindings.
        if (headerSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and it is routed to setProgress; a non-Float value
        // throws ClassCastException, and any other id returns false.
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
        // Stores the value, marks the progress bit, notifies observers of property 2 and schedules
        // a rebind; no view changes until executeBindings runs.
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the header observes with the same lifecycle.
        this.headerSection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field; any other id returns false, so no
                // rebind is requested.
                return onChangeErrorOrEmpty((ErrorViewBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeErrorOrEmpty(ErrorViewBinding ErrorOrEmpty, int fieldId) {
        // Only field id 0 marks bit 0x1; any other field id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during execution sets a fresh
        // bit for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float progressJavaLangFloat = mProgress;
        // Default for when neither the progress bit nor the invalidate bit is set; in that case
        // the margin call below is skipped.
        float progressFloat = 0.0f;

        // 0x6 combines progress (0x2) and invalidateAll (0x4), so bit 0x1 alone, from a header
        // change, leaves the logo untouched; safeUnbox turns a null progress into 0.0f.
        if ((dirtyFlags & 0x6L) != 0) {
                    progressFloat = androidx.databinding.ViewDataBinding.safeUnbox(progressJavaLangFloat);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // For example, after setProgress(0.5f), dirtyFlags is 0x2, 0x2 & 0x6 is nonzero, and
            // the logo margin is set from 0.5f.
            BindingAdapters.setLayoutMarginTop(this.logo, progressFloat);
        }
        // Runs whatever the flags, so the header applies its pending changes in the same pass.
        executeBindingsOn(headerSection);
    }
}
