/*
 * Declares the view fields of a sign-up form and one bindable progress value, as an abstract
 * ViewDataBinding whose concrete subclass supplies setProgress. Text inputs are TextInputEditText
 * fields alongside TextInputLayout wrappers, and two included sections are held as nested
 * bindings. Inflation goes through ViewDataBinding.inflateInternal with the sign-up layout id, so
 * no lookup by id happens in this class. The three-argument inflate only adds the default binding
 * component.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.R;

/**
 * Binding class for the ID sign-up layout
 */
public abstract class SignUpFormBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final ConstraintLayout formRoot;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  /**
   * headerSection and footerSection are nested bindings for included layouts, typed
   * ErrorViewBinding and LoadingBinding respectively.
   */
  @NonNull
  public final ErrorViewBinding headerSection;

  @NonNull
  public final AppCompatCheckBox termsCheckbox;

  @NonNull
  public final ConstraintLayout termsLayout;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final LoadingBinding footerSection;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final TextView nameHint;

  @NonNull
  public final ImageView birthIcon;

  @NonNull
  public final TextView birthLabel;

  @NonNull
  public final ImageView genderIcon;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final ImageView regionIcon;

  @NonNull
  public final TextView regionLabel;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout confirmInputLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ImageView logo;

  @Bindable
  public Float mProgress;

  public SignUpFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText emailInput, TextInputLayout emailInputLayout,
      ConstraintLayout formRoot, TextInputEditText passwordInput,
      TextInputLayout passwordInputLayout, ErrorViewBinding headerSection,
      AppCompatCheckBox termsCheckbox, ConstraintLayout termsLayout, TextView termsText,
      LoadingBinding footerSection, TextInputEditText nameInput, TextView nameLabel,
      ImageView nameIcon, TextView nameHint, ImageView birthIcon, TextView birthLabel,
      ImageView genderIcon, TextView genderLabel, ImageView regionIcon, TextView regionLabel,
      ImageView phoneIcon, TextInputLayout phoneInputLayout, TextInputEditText phoneInput,
      TextInputLayout confirmInputLayout, TextView errorText, Button submitButton,
      ImageView logo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.formRoot = formRoot;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.headerSection = headerSection;
    this.termsCheckbox = termsCheckbox;
    this.termsLayout = termsLayout;
    this.termsText = termsText;
    this.footerSection = footerSection;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.nameIcon = nameIcon;
    this.nameHint = nameHint;
    this.birthIcon = birthIcon;
    this.birthLabel = birthLabel;
    this.genderIcon = genderIcon;
    this.genderLabel = genderLabel;
    this.regionIcon = regionIcon;
    this.regionLabel = regionLabel;
    this.phoneIcon = phoneIcon;
    this.phoneInputLayout = phoneInputLayout;
    this.phoneInput = phoneInput;
    this.confirmInputLayout = confirmInputLayout;
    this.errorText = errorText;
    this.submitButton = submitButton;
    this.logo = logo;
  }

  public abstract void setProgress(@Nullable Float progress);

  @NonNull
  public static SignUpFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated, yet the three-argument inflate above delegates to it with the default component.
   */
  @Deprecated
  @NonNull
  public static SignUpFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout for this id and returns the binding created for it,
    // attaching to root only when attachToRoot is true; the explicit type argument fixes the
    // result as SignUpFormBinding.
    return ViewDataBinding.<SignUpFormBinding>inflateInternal(inflater, R.layout.fragment_telasa_id_sign_up, root, attachToRoot, component);
  }
}
