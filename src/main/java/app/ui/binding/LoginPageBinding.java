/*
 * Declares the data-binding class for a login screen layout: final fields for its views, including
 * two nested bindings for included sections, and one bindable progress value. The class is
 * abstract, so any instance returned by inflate is a concrete subclass that supplies
 * setProgressRate. Both inflate overloads go through inflateInternal with the activity_login_page
 * layout, no parent and no attachment.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public abstract class LoginPageBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final GoogleSignInBinding header;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button cancelButton;

  @Bindable
  public Float progressRate;

  public LoginPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, GoogleSignInBinding header, Guideline guideline, ImageView logo,
      TextView message, LoadingBinding loading, ConstraintLayout container, ImageView icon,
      Button cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.header = header;
    this.guideline = guideline;
    this.logo = logo;
    this.message = message;
    this.loading = loading;
    this.container = container;
    this.icon = icon;
    this.cancelButton = cancelButton;
  }

  /**
   * Abstract, so how a new rate reaches the views is decided by the subclass that inflateInternal
   * produces.
   */
  public abstract void setProgressRate(@Nullable Float progressRate);

  @NonNull
  public static LoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default binding component held by DataBindingUtil, so callers need not pass
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The cast throws ClassCastException if the binding produced for activity_login_page is not a
    // LoginPageBinding.
    return (LoginPageBinding)inflateInternal(inflater, R.layout.activity_login_page, null, false, _bindingComponent);
  }
}
