/*
 * Declares the abstract data-binding type for the fragment_telasa_id_login layout. It holds final
 * references to the layout's inputs, labels, login button, links, logo, root and one nested
 * LoadingBinding. It exposes a bindable Float progress whose setter is left to a subclass. Both
 * inflate methods go through ViewDataBinding.inflateInternal, and the data binding library picks
 * the concrete subclass registered for the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.R;

public abstract class TelasaIdLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText usernameEdit;

  @NonNull
  public final TextInputLayout usernameLayout;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final LoadingBinding passwordHintView;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView forgotPasswordLink;

  @NonNull
  public final TextView forgotIdLink;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Holds the value last given to setProgress. Subclasses decide how it reaches the views.
   */
  @Bindable
  public Float mProgress;

  public TelasaIdLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText usernameEdit, TextInputLayout usernameLayout, TextView helpText,
      LoadingBinding passwordHintView, TextView passwordLabel,
      TextInputEditText passwordEdit, TextInputLayout passwordLayout, Button loginButton,
      TextView forgotPasswordLink, TextView forgotIdLink, ImageView logoImage,
      ConstraintLayout rootLayout) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.usernameEdit = usernameEdit;
    this.usernameLayout = usernameLayout;
    this.helpText = helpText;
    this.passwordHintView = passwordHintView;
    this.passwordLabel = passwordLabel;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.loginButton = loginButton;
    this.forgotPasswordLink = forgotPasswordLink;
    this.forgotIdLink = forgotIdLink;
    this.logoImage = logoImage;
    this.rootLayout = rootLayout;
  }

  /**
   * The concrete binding implements this. It takes null as well as a Float.
   */
  public abstract void setProgress(@Nullable Float progress);

  @NonNull
  public static TelasaIdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default DataBindingComponent, if any was set through DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TelasaIdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast only succeeds if the binding that the library maps to fragment_telasa_id_login is a
    // subclass of this type. When attachToParent is true, the root is added to parent during
    // inflation.
    return (TelasaIdLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_telasa_id_login, parent, attachToParent, component);
  }
}
