/*
 * Declares the view references and the three bindable Boolean variables for the cold start layout,
 * so callers reach each view through a final field instead of looking it up. The variables empty,
 * loading and shortened are meant to be changed through the abstract setters. ColdStartBindingImpl
 * implements each setter by storing the value, marking a dirty bit and asking for a rebind, so
 * writing a public field directly does not trigger that rebind. errorView is itself a binding for
 * an included layout, so its state is bound through that object rather than through a plain view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.android.raltenia.activity.coldstart.view.WrapContentViewPager;

public abstract class ColdStartBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonLeft;

  @NonNull
  public final Button buttonRight;

  @NonNull
  public final ConstraintLayout layoutTop;

  /**
   * Binding of the included error layout; ColdStartBindingImpl passes loading to it and runs its
   * bindings at the end of each of its own passes.
   */
  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerViewHeaderView;

  @NonNull
  public final TabLayout tabDots;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final WrapContentViewPager pager;

  /**
   * Null is allowed; the implementation unboxes null as false for most outputs, but counts a null
   * empty like true when it computes the progress flag.
   */
  @Bindable
  public Boolean empty;

  @Bindable
  public Boolean loading;

  @Bindable
  public Boolean shortened;

  /**
   * _localFieldCount is how many observed local fields the subclass tracks; ColdStartBindingImpl
   * passes 1, for errorView.
   */
  public ColdStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonLeft, Button buttonRight, ConstraintLayout layoutTop, ErrorViewBinding errorView,
      ConstraintLayout layoutContent, LinearLayout layoutBottom, ProgressBar progress,
      RecyclerView recyclerViewHeaderView, TabLayout tabDots, TextView textTitle, TextView textSubtitle,
      WrapContentViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLeft = buttonLeft;
    this.buttonRight = buttonRight;
    this.layoutTop = layoutTop;
    this.errorView = errorView;
    this.layoutContent = layoutContent;
    this.layoutBottom = layoutBottom;
    this.progress = progress;
    this.recyclerViewHeaderView = recyclerViewHeaderView;
    this.tabDots = tabDots;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.pager = pager;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind, so views only change on
   * the next executeBindings pass.
   */
  public abstract void setEmpty(@Nullable Boolean empty);

  public abstract void setLoading(@Nullable Boolean loading);

  public abstract void setShortened(@Nullable Boolean shortened);
}
