/*
 * An abstract base for data bindings of a layout with a single label. It holds that TextView and a
 * bindable visible flag.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextViewDataBinding extends ViewDataBinding {

    // region variables -----------------------------------------------------------------------------------------------------------

    @NonNull
    public final TextView textLabel;

    /**
     * A boxed Boolean, so it can be null until a value is set, which is distinct from false.
     */
    @Bindable
    public Boolean visible;

    // endregion ------------------------------------------------------------------------------------------------------------------

    public TextViewDataBinding(Object bindingComponent, View root, int localFieldCount,
            TextView textLabel) {

        super(bindingComponent, root, localFieldCount);

        this.textLabel = textLabel;
    }
}
