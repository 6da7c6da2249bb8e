/*
 * Binds two nullable variables onto a password-reset layout held in a NestedScrollView. ratio sets
 * the top margin of helpIcon, and enabled sets whether hintText is VISIBLE or INVISIBLE. The
 * setters store their value, set a dirty bit and request a rebind. executeBindings takes and
 * clears the bits under the lock and writes only the views whose inputs changed. Most views are
 * only located and passed to the superclass. Twenty of them are found by resource id, and the
 * root, hintText and helpIcon are found by layout tag.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.raltenia.R;

import app.raltenia.playback.BindingAdapters;

public class ResetPasswordBinding extends ForgetPasswordResetCodeBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each listed id is put in a fixed slot of the 23-entry bindings array. The superclass
        // constructor reads these slots in its own argument order, which is not the slot order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.forget_password_content, 4);
        sViewsWithIds.put(R.id.reset_code_layout, 5);
        sViewsWithIds.put(R.id.reset_code_edit, 6);
        sViewsWithIds.put(R.id.new_password_layout, 7);
        sViewsWithIds.put(R.id.new_password_edit, 8);
        sViewsWithIds.put(R.id.repeat_new_password_layout, 9);
        sViewsWithIds.put(R.id.repeat_new_password_edit, 10);
        sViewsWithIds.put(R.id.password_hint_lower_case_state_drawable, 11);
        sViewsWithIds.put(R.id.password_hint_lower_case, 12);
        sViewsWithIds.put(R.id.password_hint_upper_case_state_drawable, 13);
        sViewsWithIds.put(R.id.password_hint_upper_case, 14);
        sViewsWithIds.put(R.id.password_hint_special_character_state_drawable, 15);
        sViewsWithIds.put(R.id.password_hint_special_character, 16);
        sViewsWithIds.put(R.id.password_hint_contain_number_state_drawable, 17);
        sViewsWithIds.put(R.id.password_hint_contain_number, 18);
        sViewsWithIds.put(R.id.password_hint_contain_8_character_state_drawable, 19);
        sViewsWithIds.put(R.id.password_hint_contain_8_character, 20);
        sViewsWithIds.put(R.id.change_password, 21);
        sViewsWithIds.put(R.id.resend_code_content, 22);
    }
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView rootScrollView;

    public ResetPasswordBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 23 slots are 0 to 22: slots 3 to 22 come from the id table, and slots 0 to 2 come
        // from tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public ResetPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        // Slot 0 is the root, found by its tag.
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.hintText.setTag(null);
        this.helpIcon.setTag(null);
        setRootTag(root);
        // Runs last so the all-ones initial value of mDirtyFlags is replaced with 0x4, and the
        // first pass sets both the margin and the visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is covered by both the 0x5 mask and the 0x6 mask, so one bit forces both
                // updates.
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
        // Id 2 maps to setRatio and id 8 maps to setEnabled. Any other id returns false, and a
        // value of the wrong type throws ClassCastException in the cast.
        if (2 == variableId) {
            setRatio((Float) variable);
        }
        else if (8 == variableId) {
            setEnabled((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRatio(@Nullable Float Ratio) {
        this.ratio = Ratio;
        // Only the ratio bit is set. With flags of 0x1, 0x1 & 0x6 is 0, so the hint visibility is
        // left alone.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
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
            // The flags are copied and cleared together under the lock, so changes made during
            // this pass mark a new rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float ratio = this.ratio;
        java.lang.Boolean enabled = this.enabled;
        float ratioRatioGetValue = 0.0f;
        int enabledEnabledHintTextAndroidVisibilityInt = 0;
        boolean enabledGetValue = false;
        int enabledVISIBLEEnabledGetValueINVISIBLE = 0;
        boolean ratioJavaLangObjectNull = false;

        // 0x7 is any of ratio, enabled or all. The ratio value is only read under the narrower 0x5
        // mask below.
        if ((dirtyFlags & 0x7L) != 0) {

                    // read ratio
                ratioJavaLangObjectNull = (ratio) != (null);
            if ((dirtyFlags & 0x5L) != 0) {
                // A null ratio leaves ratioRatioGetValue at 0.0f, so helpIcon gets a top margin of
                // 0.
                if(ratioJavaLangObjectNull) {
                        // read ratio.floatValue()
                    ratioRatioGetValue = ratio.floatValue();
                }
            }
        }
        // 0x6 is enabled or all. A null enabled is read as false, so setEnabled(null) gives
        // INVISIBLE, not GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                    // read enabled
                enabledGetValue = (enabled) != (null) ? enabled.booleanValue() : false;
            if((dirtyFlags & 0x6L) != 0) {
                if(enabledGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read enabled ? View.VISIBLE : View.INVISIBLE
                enabledVISIBLEEnabledGetValueINVISIBLE = ((enabledGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                enabledEnabledHintTextAndroidVisibilityInt = (enabledVISIBLEEnabledGetValueINVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.hintText.setVisibility(enabledEnabledHintTextAndroidVisibilityInt);
        }
        // For example, setRatio(1.5f) gives flags 0x1, 0x1 & 0x5 is 1, and setLayoutMarginTop
        // receives 1.5f for helpIcon.
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.setLayoutMarginTop(this.helpIcon, ratioRatioGetValue);
        }
    }
    // dirty flag: 0x1 ratio, 0x2 enabled, 0x4 all, 0x8 / 0x10 enabled false / true
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
