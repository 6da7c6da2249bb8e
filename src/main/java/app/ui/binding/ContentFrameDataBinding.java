/*
 * Holds the four views of a data-binding layout, two FrameLayouts, a TextView and an ImageView, as
 * final public fields. A subclass passes them in and forwards the binding component, root and
 * local field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentFrameDataBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout firstFrame;
    @NonNull
    public final FrameLayout secondFrame;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView viewThumbnail;

    public ContentFrameDataBinding(Object _bindingComponent, View _root,
                                      int _localFieldCount, FrameLayout firstFrame,
                                      FrameLayout secondFrame, TextView label, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.label = label;
        // The constructor parameter named icon is what ends up in viewThumbnail.
        this.viewThumbnail = icon;
    }
}
