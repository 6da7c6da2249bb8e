/*
 * Abstract binding for a list row that holds a check box, an icon and a divider view, plus two
 * layout variables, selected and item, which subclasses must accept through the abstract setters.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.coldstart3.ColdStartItem;

public abstract class CheckableItemBinding extends ViewDataBinding {

  @NonNull
  public final CheckBox checkBox;

  @Bindable
  public Boolean selected;

  @Bindable
  public ColdStartItem item;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View dividerView;

  /**
   * The three views arrive already found by the subclass and are only stored here;
   * _localFieldCount tells the superclass how many observables may be tracked.
   */
  public CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, ImageView iconView, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount
        );
    this.checkBox = checkBox;
    this.iconView = iconView;
    this.dividerView = dividerView;
  }

  public abstract void setSelected(@Nullable Boolean Value);

  public abstract void setItem(@Nullable ColdStartItem Value);

}
