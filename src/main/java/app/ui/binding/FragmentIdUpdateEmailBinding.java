/*
 * Declares the data binding for a screen that updates an account email. It covers the root
 * ConstraintLayout, an included loading overlay, the email and password inputs with their layouts,
 * a label, the sign-up button and a sign-in text. Callers obtain an instance through inflate,
 * which lets the data binding library build the concrete subclass for the layout. That subclass
 * supplies setLoading.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public abstract class FragmentIdUpdateEmailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Binding of an included layout rather than a view; the overlay's own views are reached through
   * it.
   */
  @NonNull
  public final LoadingBinding loadingLayout;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextView birthdayLabel;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final TextView signInNowText;

  /**
   * Backing value for the loading variable declared by setLoading; a Boolean field starts as null.
   */
  @Bindable
  public Boolean mLoading;

  public FragmentIdUpdateEmailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout root, LoadingBinding loadingLayout,
      TextInputEditText emailEdit, TextView birthdayLabel, TextInputLayout emailLayout,
      TextInputEditText passwordEdit, TextInputLayout passwordLayout, Button signUpButton,
      TextView signInNowText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.loadingLayout = loadingLayout;
    this.emailEdit = emailEdit;
    this.birthdayLabel = birthdayLabel;
    this.emailLayout = emailLayout;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.signUpButton = signUpButton;
    this.signInNowText = signInNowText;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @NonNull
  public static FragmentIdUpdateEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentIdUpdateEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes in this package, inflateInternal attaches to root itself
    // when attachToRoot is true; the cast relies on the library mapping this layout to a subclass
    // of this type.
    return (FragmentIdUpdateEmailBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_telasa_id_update_email, root, attachToRoot, component);
  }
}
