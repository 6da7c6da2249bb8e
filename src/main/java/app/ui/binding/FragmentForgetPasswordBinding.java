/*
 * Declares the data-binding base for the forgot-password fragment layout. It holds typed
 * references to the email input, title, content text, header icon, change-password button, an
 * inner ConstraintLayout and the included loading layout's binding. progress is a bindable
 * variable, and FragmentForgetPasswordBindingImpl applies it to the header icon's top margin. Both
 * inflate methods go through ViewDataBinding.inflateInternal with this layout's resource id.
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

public abstract class FragmentForgetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView forgetPasswordContent;

  @NonNull
  public final ConstraintLayout forgetPasswordLayout;

  /**
   * The included loading layout is exposed as its own LoadingBinding rather than as a plain View.
   */
  @NonNull
  public final LoadingBinding forgetPasswordLayoutLoading;

  @NonNull
  public final TextView forgetPasswordTitle;

  @NonNull
  public final ImageView headerIcon;

  /**
   * Stays null until setProgress runs; the implementation unboxes null as 0.
   */
  @Bindable
  public Float mProgress;

  public FragmentForgetPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button changePasswordButton, TextInputEditText emailEdit,
      TextInputLayout emailLayout, TextView forgetPasswordContent,
      ConstraintLayout forgetPasswordLayout, LoadingBinding forgetPasswordLayoutLoading,
      TextView forgetPasswordTitle, ImageView headerIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePasswordButton = changePasswordButton;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.forgetPasswordContent = forgetPasswordContent;
    this.forgetPasswordLayout = forgetPasswordLayout;
    this.forgetPasswordLayoutLoading = forgetPasswordLayoutLoading;
    this.forgetPasswordTitle = forgetPasswordTitle;
    this.headerIcon = headerIcon;
  }

  public abstract void setProgress(@Nullable Float progress);

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout resource and binds it; the concrete binding type comes
    // from the data-binding mapper registered for that layout.
    return ViewDataBinding.<FragmentForgetPasswordBinding>inflateInternal(inflater, R.layout.fragment_telasa_id_forget_password, root, attachToRoot, component);
  }
}
