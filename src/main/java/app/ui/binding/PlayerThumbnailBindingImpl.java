/*
 * A concrete data binding for the thumbnail layout that wires views but has no variables to bind.
 * The constructor maps the layout's views into an array, passes them to ContentFrameDataBinding
 * and then marks everything dirty. executeBindings only clears that dirty state.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public class PlayerThumbnailBindingImpl extends ContentFrameDataBinding {

    // region Binding implementation ----------------------------------------------------------------------------------------------
    @Nullable
    public final static ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the bindings array. mapBindings is sized for four slots,
     * and slot 0 is not listed here.
     */
    @Nullable
    public final static SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.layout_thumbnail, 1);
        viewsWithIds.put(R.id.view_thumbnail, 2);
        viewsWithIds.put(R.id.view_playback_time, 3);
    }

    /**
     * Starts as -1, with all bits set, so the binding counts as pending even before invalidateAll
     * resets it to 1.
     */
    public long dirtyFlags = -1;

    public PlayerThumbnailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    public PlayerThumbnailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slots are passed in the order 1, 0, 3, 2 rather than index order. Each cast must match
        // the type that slot holds, or construction throws a ClassCastException.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1], (FrameLayout) bindings[0],
                (TextView) bindings[3], (ImageView) bindings[2]);

        secondFrame.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view later.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        // The lock on this guards dirtyFlags, which invalidateAll sets and executeBindings clears,
        // possibly from different threads.
        synchronized (this) {
            dirtyFlags = 1;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            if (dirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {

        synchronized (this) {

            this.dirtyFlags = 0;
        }
    }

    // endregion ------------------------------------------------------------------------------------------------------------------
}
