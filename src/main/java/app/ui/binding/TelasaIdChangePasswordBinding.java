/*
 * Holds references to every view of the change-password screen. These are three password fields,
 * each wrapped in a TextInputLayout; five hint rows, each pairing a text with a state icon; the
 * submit button; two guidelines; and an included loading overlay. inflate builds the layout and
 * passes its root to bind. bind looks up each child by id in a fixed order and returns a complete
 * binding, or throws with the name of the first id it could not find. The loading overlay is
 * wrapped in its own LoadingBinding and exposed as loadingLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.R;

public final class TelasaIdChangePasswordBinding implements ViewBinding {
  /**
   * The top-level scroll view. bind casts its argument to NestedScrollView, so any other root type
   * fails there.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Button changePassword;

  @NonNull
  public final TextView changePasswordContent;

  /**
   * A ConstraintLayout that bind finds below the root by id. It is distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Guidelines take no input, but bind looks them up and requires them like any other view.
   */
  @NonNull
  public final Guideline endLine;

  /**
   * This edit text and newPasswordLayout are looked up separately by their own ids, so both must
   * carry an id in the layout for bind to succeed.
   */
  @NonNull
  public final TextInputEditText newPasswordEdit;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText oldPasswordEdit;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  /**
   * Each hint rule is a TextView plus an ImageView whose id adds a _state_drawable suffix. They
   * are stored as separate fields, and bind checks the text first and then the icon.
   */
  @NonNull
  public final TextView passwordHintContain8Character;

  @NonNull
  public final ImageView passwordHintContain8CharacterStateDrawable;

  @NonNull
  public final TextView passwordHintContainNumber;

  @NonNull
  public final ImageView passwordHintContainNumberStateDrawable;

  @NonNull
  public final TextView passwordHintLowerCase;

  @NonNull
  public final ImageView passwordHintLowerCaseStateDrawable;

  @NonNull
  public final TextView passwordHintSpecialCharacter;

  @NonNull
  public final ImageView passwordHintSpecialCharacterStateDrawable;

  @NonNull
  public final TextView passwordHintUpperCase;

  @NonNull
  public final ImageView passwordHintUpperCaseStateDrawable;

  @NonNull
  public final TextInputEditText repeatNewPasswordEdit;

  @NonNull
  public final TextInputLayout repeatNewPasswordLayout;

  @NonNull
  public final Guideline startLine;

  /**
   * The field name differs from the id bind searches for, so renaming that id means changing bind,
   * not matching this field's name. It holds a nested LoadingBinding built from the included view.
   */
  @NonNull
  public final LoadingBinding loadingLayout;

  /**
   * Takes twenty-three views by position with no checks. The five text and icon hint pairs share
   * types, so swapping two TextView or two ImageView arguments still compiles but binds the wrong
   * view.
   */
  public TelasaIdChangePasswordBinding(@NonNull NestedScrollView rootView,
      @NonNull Button changePassword, @NonNull TextView changePasswordContent,
      @NonNull ConstraintLayout container, @NonNull Guideline endLine,
      @NonNull TextInputEditText newPasswordEdit, @NonNull TextInputLayout newPasswordLayout,
      @NonNull TextInputEditText oldPasswordEdit, @NonNull TextInputLayout oldPasswordLayout,
      @NonNull TextView passwordHintContain8Character,
      @NonNull ImageView passwordHintContain8CharacterStateDrawable,
      @NonNull TextView passwordHintContainNumber,
      @NonNull ImageView passwordHintContainNumberStateDrawable,
      @NonNull TextView passwordHintLowerCase,
      @NonNull ImageView passwordHintLowerCaseStateDrawable,
      @NonNull TextView passwordHintSpecialCharacter,
      @NonNull ImageView passwordHintSpecialCharacterStateDrawable,
      @NonNull TextView passwordHintUpperCase,
      @NonNull ImageView passwordHintUpperCaseStateDrawable,
      @NonNull TextInputEditText repeatNewPasswordEdit,
      @NonNull TextInputLayout repeatNewPasswordLayout, @NonNull Guideline startLine,
      @NonNull LoadingBinding loadingLayout) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.changePasswordContent = changePasswordContent;
    this.container = container;
    this.endLine = endLine;
    this.newPasswordEdit = newPasswordEdit;
    this.newPasswordLayout = newPasswordLayout;
    this.oldPasswordEdit = oldPasswordEdit;
    this.oldPasswordLayout = oldPasswordLayout;
    this.passwordHintContain8Character = passwordHintContain8Character;
    this.passwordHintContain8CharacterStateDrawable = passwordHintContain8CharacterStateDrawable;
    this.passwordHintContainNumber = passwordHintContainNumber;
    this.passwordHintContainNumberStateDrawable = passwordHintContainNumberStateDrawable;
    this.passwordHintLowerCase = passwordHintLowerCase;
    this.passwordHintLowerCaseStateDrawable = passwordHintLowerCaseStateDrawable;
    this.passwordHintSpecialCharacter = passwordHintSpecialCharacter;
    this.passwordHintSpecialCharacterStateDrawable = passwordHintSpecialCharacterStateDrawable;
    this.passwordHintUpperCase = passwordHintUpperCase;
    this.passwordHintUpperCaseStateDrawable = passwordHintUpperCaseStateDrawable;
    this.repeatNewPasswordEdit = repeatNewPasswordEdit;
    this.repeatNewPasswordLayout = repeatNewPasswordLayout;
    this.startLine = startLine;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TelasaIdChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params and the returned root is
    // the scroll view itself.
    View root = inflater.inflate(R.layout.fragment_telasa_id_change_password, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelasaIdChangePasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block with id set to the id that failed. It skips
    // the return and reaches the throw below; falling through only happens on failure.
    missingId: {
      id = R.id.change_password;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.change_password_content;
      TextView changePasswordContent = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordContent == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.end_line;
      Guideline endLine = ViewBindings.findChildViewById(rootView, id);
      if (endLine == null) {
        break missingId;
      }

      id = R.id.new_password_edit;
      TextInputEditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.new_password_layout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.old_password_edit;
      TextInputEditText oldPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordEdit == null) {
        break missingId;
      }

      id = R.id.old_password_layout;
      TextInputLayout oldPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLayout == null) {
        break missingId;
      }

      // The hint lookups run text and then icon for each rule: 8 characters, number, lower case,
      // special character, upper case. A missing icon is still reported even when its text was
      // found.
      id = R.id.password_hint_contain_8_character;
      TextView passwordHintContain8Character = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintContain8Character == null) {
        break missingId;
      }

      id = R.id.password_hint_contain_8_character_state_drawable;
      ImageView passwordHintContain8CharacterStateDrawable = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintContain8CharacterStateDrawable == null) {
        break missingId;
      }

      id = R.id.password_hint_contain_number;
      TextView passwordHintContainNumber = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintContainNumber == null) {
        break missingId;
      }

      id = R.id.password_hint_contain_number_state_drawable;
      ImageView passwordHintContainNumberStateDrawable = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintContainNumberStateDrawable == null) {
        break missingId;
      }

      id = R.id.password_hint_lower_case;
      TextView passwordHintLowerCase = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintLowerCase == null) {
        break missingId;
      }

      id = R.id.password_hint_lower_case_state_drawable;
      ImageView passwordHintLowerCaseStateDrawable = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintLowerCaseStateDrawable == null) {
        break missingId;
      }

      id = R.id.password_hint_special_character;
      TextView passwordHintSpecialCharacter = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintSpecialCharacter == null) {
        break missingId;
      }

      id = R.id.password_hint_special_character_state_drawable;
      ImageView passwordHintSpecialCharacterStateDrawable = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintSpecialCharacterStateDrawable == null) {
        break missingId;
      }

      id = R.id.password_hint_upper_case;
      TextView passwordHintUpperCase = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintUpperCase == null) {
        break missingId;
      }

      id = R.id.password_hint_upper_case_state_drawable;
      ImageView passwordHintUpperCaseStateDrawable = ViewBindings.findChildViewById(rootView, id);
      if (passwordHintUpperCaseStateDrawable == null) {
        break missingId;
      }

      id = R.id.repeat_new_password_edit;
      TextInputEditText repeatNewPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (repeatNewPasswordEdit == null) {
        break missingId;
      }

      id = R.id.repeat_new_password_layout;
      TextInputLayout repeatNewPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatNewPasswordLayout == null) {
        break missingId;
      }

      id = R.id.start_line;
      Guideline startLine = ViewBindings.findChildViewById(rootView, id);
      if (startLine == null) {
        break missingId;
      }

      // Looked up as a plain View and only then wrapped. A missing include is therefore reported
      // by this id before LoadingBinding.bind runs.
      id = R.id.telasa_id_change_password_layout_loading;
      View telasaIdChangePasswordLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (telasaIdChangePasswordLayoutLoading == null) {
        break missingId;
      }
      LoadingBinding binding_telasaIdChangePasswordLayoutLoading = LoadingBinding.bind(telasaIdChangePasswordLayoutLoading);

      // The arguments follow the constructor's order by position, with the nested LoadingBinding
      // last and the root cast to NestedScrollView. A root of another type throws a
      // ClassCastException here, after every lookup has succeeded.
      return new TelasaIdChangePasswordBinding((NestedScrollView) rootView, changePassword,
          changePasswordContent, container, endLine, newPasswordEdit, newPasswordLayout,
          oldPasswordEdit, oldPasswordLayout, passwordHintContain8Character,
          passwordHintContain8CharacterStateDrawable, passwordHintContainNumber,
          passwordHintContainNumberStateDrawable, passwordHintLowerCase,
          passwordHintLowerCaseStateDrawable, passwordHintSpecialCharacter,
          passwordHintSpecialCharacterStateDrawable, passwordHintUpperCase,
          passwordHintUpperCaseStateDrawable, repeatNewPasswordEdit, repeatNewPasswordLayout,
          startLine, binding_telasaIdChangePasswordLayoutLoading);
    }
    // For example, if new_password_layout and start_line are both missing, the checks stop at
    // new_password_layout and only that name appears in the message. getResourceName turns the
    // numeric id into its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
