/*
 * Declares the typed view references and the bindable progress value for the email verification
 * fragment's layout. setProgress and the binding logic are left to a subclass. Both inflate
 * overloads go through ViewDataBinding.inflateInternal with the same layout; the shorter one
 * supplies the default binding component.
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

public abstract class EmailVerificationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmAccountButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView emailVerificationContent;

  /**
   * A nested binding for an included loading layout rather than a plain view; its own fields reach
   * the included views.
   */
  @NonNull
  public final LoadingBinding loadingLayout;

  @NonNull
  public final TextView mailNotReceivedText;

  @NonNull
  public final TextView resendCodeText;

  @NonNull
  public final ImageView verificationIcon;

  @NonNull
  public final TextInputEditText verifyCodeEdit;

  @NonNull
  public final TextInputLayout verifyCodeLayout;

  /**
   * Read by EmailVerificationFragmentBindingImpl's executeBindings, which treats null as 0.
   */
  @Bindable
  public Float progress;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. Fields are assigned
   * as passed, and EmailVerificationFragmentBindingImpl passes null for loadingLayout when the
   * included root is not found.
   */
  public EmailVerificationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button confirmAccountButton, ConstraintLayout containerLayout,
      TextView emailVerificationContent, LoadingBinding loadingLayout,
      TextView mailNotReceivedText, TextView resendCodeText, ImageView verificationIcon,
      TextInputEditText verifyCodeEdit, TextInputLayout verifyCodeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmAccountButton = confirmAccountButton;
    this.containerLayout = containerLayout;
    this.emailVerificationContent = emailVerificationContent;
    this.loadingLayout = loadingLayout;
    this.mailNotReceivedText = mailNotReceivedText;
    this.resendCodeText = resendCodeText;
    this.verificationIcon = verificationIcon;
    this.verifyCodeEdit = verifyCodeEdit;
    this.verifyCodeLayout = verifyCodeLayout;
  }

  public abstract void setProgress(@Nullable Float progress);

  @NonNull
  public static EmailVerificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever DataBindingComponent has been set as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailVerificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type; root and attachToRoot are passed through to the inflation.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_telasa_id_email_verification, root, attachToRoot, component);
  }
}
