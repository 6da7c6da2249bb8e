/*
 * Declares the views of the email verification update screen and the static inflate entry points
 * that create them. Both inflate overloads end in ViewDataBinding.inflateInternal with the
 * fragment_telasa_id_update_email_verification layout, and the result is cast to this abstract
 * type. That means the layout must map to a subclass of it. The two-argument form uses
 * DataBindingUtil's default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.R;

public abstract class UpdateEmailVerificationBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView textTitle;

  /**
   * included is the binding of a nested loading layout, held as a LoadingBinding rather than a
   * View.
   */
  @NonNull
  public final LoadingBinding included;

  @NonNull
  public final TextView textDescription;

  public UpdateEmailVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText editEmail, TextInputLayout layoutEmail,
      Button buttonUpdate, ConstraintLayout layoutRoot, TextView textTitle,
      LoadingBinding included, TextView textDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editEmail = editEmail;
    this.layoutEmail = layoutEmail;
    this.buttonUpdate = buttonUpdate;
    this.layoutRoot = layoutRoot;
    this.textTitle = textTitle;
    this.included = included;
    this.textDescription = textDescription;
  }

  @NonNull
  public static UpdateEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the overload below, with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged, so true with a non-null root adds the inflated
    // view to root; the cast throws ClassCastException if the layout is bound to another type.
    return (UpdateEmailVerificationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_telasa_id_update_email_verification, root, attachToRoot, component);
  }
}
