/*
 * Declares the data-binding base for a layout with two icon ImageViews that depend on a
 * ColdStartItem held in state. A concrete subclass supplies setState and the binding logic that
 * reacts to it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.coldstart3.ColdStartItem;

public abstract class ControlIconsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  /**
   * Starts as null until setState assigns it.
   */
  @Bindable
  public ColdStartItem state;

  public ControlIconsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView firstIcon, ImageView secondIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
  }

  public abstract void setState(@Nullable ColdStartItem state);
}
