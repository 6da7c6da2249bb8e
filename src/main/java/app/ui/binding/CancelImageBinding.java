/*
 * Binds one layout variable, a ColdStartItem, to an image view by loading the item's
 * normal-quality image URL as a thumbnail. setState and invalidateAll record changes as bits in
 * dirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object's lock, and pushes the URL only when a relevant bit is set. No observable fields are
 * tracked, so onFieldChange never marks anything dirty.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.library.objects.image.ImageUrlHelper;
import app.coldstart3.ColdStartItem;
import app.raltenia.playback.BindingAdapters;

public class CancelImageBinding extends ControlIconsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps the id of the one view with no binding tag to slot 2 of the three-slot bindings
        // array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view_cancel, 2);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 means the state variable changed and 0x2 means a full invalidation. Starting at -1
     * marks everything dirty until the constructor's invalidateAll replaces it with 0x2.
     */
    public long dirtyFlags = -1;

    public CancelImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public CancelImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[1]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.secondIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the id under which the state variable is known; any other id leaves the binding
        // unchanged and returns false.
        if (3 == variableId) {
            setState((ColdStartItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setState(@Nullable ColdStartItem State) {
        this.state = State;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Because the bits are cleared inside the lock, a setState arriving during binding
            // sets a fresh bit that the next pass picks up.
            this.dirtyFlags = 0;
        }
        ColdStartItem stateItem = state;
        String stateItemImageUrlHelperNormalQualityUrl = null;
        ImageUrlHelper stateItemImageUrlHelper = null;

        // Either a new state (0x1) or invalidateAll (0x2) recomputes the URL. A null item or a
        // null helper leaves it null, and null is still passed to setThumbnailUrl.
        if ((dirtyFlags & 0x3L) != 0) {
            if (stateItem != null) {
                stateItemImageUrlHelper = stateItem.getImageUrlHelper();
            }

            if (stateItemImageUrlHelper != null) {
                stateItemImageUrlHelperNormalQualityUrl = stateItemImageUrlHelper.getNormalQualityUrl();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setThumbnailUrl(this.secondIcon, stateItemImageUrlHelperNormalQualityUrl);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
