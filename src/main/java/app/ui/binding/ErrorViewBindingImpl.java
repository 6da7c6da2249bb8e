/*
 * Binds the error layout, whose root FrameLayout is the only view driven by data: the nullable
 * errorShown Boolean is unboxed and passed to setInvisibleUnless for that root. setErrorShown
 * stores the value, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags under a lock and reapplies the flag when either bit
 * is set. ColdStartBindingImpl holds an ErrorViewBinding as an include and drives it through
 * setErrorShown and executeBindingsOn.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public class ErrorViewBindingImpl extends ErrorViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No nested includes; the two labels are found by ID into slots 1 and 2, and the root
        // occupies slot 0.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_error_description, 1);
        sViewsWithIds.put(R.id.label_retry, 2);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    public ErrorViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
        }
    public ErrorViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // ID 1 is the only variable; any other ID returns false, and a value that is not a Boolean
        // throws ClassCastException.
        if (1 == variableId) {
            setErrorShown((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setErrorShown(@Nullable java.lang.Boolean ErrorShown) {
        this.mErrorShown = ErrorShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
        java.lang.Boolean ErrorShown = mErrorShown;
        boolean BooleanSafeUnboxErrorShown = false;

        // Mask 0x3 covers both the errorShown bit and the full-invalidation bit; safeUnbox maps
        // null to false, so an unset errorShown passes false.
        if ((dirtyFlags & 0x3L) != 0) {
                // read ErrorShown
                BooleanSafeUnboxErrorShown = androidx.databinding.ViewDataBinding.safeUnbox(ErrorShown);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.mboundView0, BooleanSafeUnboxErrorShown);
        }
    }
}
