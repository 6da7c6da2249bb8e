/*
 * Abstract binding for a password-reset screen. It stores references to every input, label, icon
 * and button in the layout, and declares two layout variables, enabled and ratio, whose setters
 * subclasses supply. Both inflate overloads end in ViewDataBinding.inflateInternal, which inflates
 * the layout and creates the concrete binding. The three-argument form passes the default
 * component from DataBindingUtil.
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

public abstract class ForgetPasswordResetCodeBinding extends ViewDataBinding {

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView messageText;

  @Bindable
  public Boolean enabled;

  /**
   * Follows the same pattern as enabled, holding a nullable Float.
   */
  @Bindable
  public Float ratio;

  @NonNull
  public final TextInputEditText codeInput;

  @NonNull
  public final TextInputLayout codeInputLayout;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final ImageView codeIcon;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final ImageView passwordIcon;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView resendText;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextInputEditText confirmInput;

  @NonNull
  public final TextInputLayout confirmInputLayout;

  @NonNull
  public final ImageView helpIcon;

  /**
   * Views are passed by position, and several parameters share a type (TextView, ImageView,
   * TextInputEditText, TextInputLayout). Swapping two of the same type still compiles but attaches
   * each field to the wrong view, so keep any subclass call in step with this parameter order.
   */
  public ForgetPasswordResetCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, ConstraintLayout constraintLayout, TextView messageText,
      TextInputEditText codeInput, TextInputLayout codeInputLayout, TextView codeLabel,
      ImageView codeIcon, TextView passwordLabel, ImageView passwordIcon, TextView emailLabel,
      ImageView emailIcon, TextView phoneLabel, ImageView phoneIcon, TextView resendText,
      ImageView closeIcon, TextInputEditText passwordInput, TextInputLayout passwordInputLayout,
      TextView errorText, TextView hintText, TextInputEditText confirmInput,
      TextInputLayout confirmInputLayout, ImageView helpIcon) {
    // The superclass receives the root and the count of observable fields the subclass will track.
    super(_bindingComponent, _root, _localFieldCount
        );
    this.confirmButton = confirmButton;
    this.constraintLayout = constraintLayout;
    this.messageText = messageText;
    this.codeInput = codeInput;
    this.codeInputLayout = codeInputLayout;
    this.codeLabel = codeLabel;
    this.codeIcon = codeIcon;
    this.passwordLabel = passwordLabel;
    this.passwordIcon = passwordIcon;
    this.emailLabel = emailLabel;
    this.emailIcon = emailIcon;
    this.phoneLabel = phoneLabel;
    this.phoneIcon = phoneIcon;
    this.resendText = resendText;
    this.closeIcon = closeIcon;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.errorText = errorText;
    this.hintText = hintText;
    this.confirmInput = confirmInput;
    this.confirmInputLayout = confirmInputLayout;
    this.helpIcon = helpIcon;
  }

  public abstract void setEnabled(@Nullable Boolean Value);

  public abstract void setRatio(@Nullable Float Value);

  @NonNull
  public static ForgetPasswordResetCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent returns whatever component was installed globally, possibly null, so
    // this overload behaves like the deprecated one called with that value.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ForgetPasswordResetCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // attachToParent is handed straight to the library, so with true the inflated root is added to
    // parent.
    return ViewDataBinding.<ForgetPasswordResetCodeBinding>inflateInternal(inflater, R.layout.fragment_telasa_id_forget_password_reset_code, parent, attachToParent, component);
  }

}
