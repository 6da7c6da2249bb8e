/*
 * Declares the data binding contract for the error-or-empty layout: a title and a message text
 * view, plus a bindable errorShown value whose setter concrete subclasses must implement.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public abstract class ErrorViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView message;

  @Bindable
  public Boolean mErrorShown;

  public ErrorViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.message = message;
  }

  public abstract void setErrorShown(@Nullable Boolean errorShown);

  public static ErrorViewBinding bind(@NonNull View view) {
    // Passes the default binding component set through DataBindingUtil, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ErrorViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The data binding library creates the concrete binding it maps to this layout id; the cast
    // assumes that binding is a subclass of this type.
    return (ErrorViewBinding)ViewDataBinding.bind(component, view, R.layout.view_error_or_empty);
  }
}
