/*
 * Drives the TELASA ID screens under Robolectric from the launcher through StartDriver: the
 * sign-in form's field errors; a sign-up whose mailed code is read back from UserPoolStandIn to
 * confirm the account and later to reset the password; and sign-ins that hide the main screen's
 * login menu item. The methods run in name order, so the first test to sign in runs before
 * viewerWithoutAnAgeSignsIn. SettingsPrefs is a process-wide store that keeps that sign-in into
 * the next test, which therefore clears it before it starts.
 */
package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanretix.android.raltenia.activity.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import app.login.LoginType;
import app.prefs.SettingsPrefs;
import backend.BackendServer;
import cognito.UserPoolStandIn;

/** TELASA ID sign-in and its forms as a user reaches them from the program's start. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TelasaIdStartTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own driver.
     */
    @Rule
    public final StartDriver driver = new StartDriver();

    /** The sign-in form's checks: empty fields, then an e-mail of the wrong form. */
    @Test
    public void fieldChecksShowTheirMessages() {
        // The sign-in form is reached as a user reaches it: launcher first, then the TELASA ID
        // login.
        driver.startFromLauncher();
        driver.openTelasaIdLogin();
        TextInputLayout email = driver.activity().findViewById(R.id.email_layout);
        TextInputLayout password = driver.activity().findViewById(R.id.password_layout);

        // Both fields are empty, so one tap sets both errors. The wait watches only the e-mail
        // layout, and the password's error is asserted straight after it.
        driver.activity().findViewById(R.id.sign_in).performClick();
        driver.runUntil(d -> email.getError() != null && email.getError().length() > 0, 10);
        assertEquals(driver.app.getString(R.string.email_no_input), String.valueOf(email.getError()));
        assertEquals(driver.app.getString(R.string.password_no_input), String.valueOf(password.getError()));

        ((EditText) driver.activity().findViewById(R.id.email_edit)).setText("viewer@");
        // The password stays empty; only the e-mail's new error is checked.
        driver.activity().findViewById(R.id.sign_in).performClick();
        // The e-mail layout still holds the "no input" error from the first tap, so the wait
        // compares against the exact invalid-format message. Waiting for any error would end at
        // once.
        driver.runUntil(d -> driver.app.getString(R.string.email_invalid_format).equals(String.valueOf(email.getError())), 10);
        assertEquals(driver.app.getString(R.string.email_invalid_format), String.valueOf(email.getError()));
    }

    /** Types into a field of the screen on top. */
    private void type(int field, String text) {
        ((EditText) driver.activity().findViewById(field)).setText(text);
    }

    /**
     * A new viewer signs up (e-mail, birthdate from the picker, password twice, EULA) and confirms
     * the code the pool mailed; then forgets the password and sets a new one with the mailed code.
     */
    @Test
    public void signUpConfirmsTheCodeAndAForgottenPasswordIsReset() {
        driver.startFromLauncher();
        driver.openTelasaIdLogin();
        // The sign-up link is a clickable span inside this text, not a view with a click listener,
        // so its first ClickableSpan is called directly.
        TextView signUpLink = driver.activity().findViewById(R.id.sign_up_now);
        ((Spanned) signUpLink.getText()).getSpans(0, signUpLink.length(), ClickableSpan.class)[0].onClick(signUpLink);
        driver.runUntil(d -> d.activity().findViewById(R.id.sign_up) != null, 10);
        type(R.id.email_edit, "new@mail.example");
        driver.activity().findViewById(R.id.birthday_edit).performClick();
        driver.runUntil(d -> StartDriver.dialog() instanceof DatePickerDialog, 10);
        DatePickerDialog picker = (DatePickerDialog) StartDriver.dialog();
        // DatePicker months are zero-based, so 0 is January and the date set is 31 January 1990.
        picker.updateDate(1990, 0, 31);
        // The positive button takes the picked date into the birthday field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(R.id.password_edit, "Abcdef1!");
        type(R.id.password_repeat_edit, "Abcdef1!");
        ((CheckBox) driver.activity().findViewById(R.id.eula_check_box)).setChecked(true);
        // A condition that never holds makes the driver run for its whole limit of 1, which lets
        // the typed fields and the checkbox settle before sign-up is tapped.
        driver.runUntil(d -> false, 1);
        driver.activity().findViewById(R.id.sign_up).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.verify_code_edit) != null, 15);
        assertTrue(driver.describe(), driver.activity().findViewById(R.id.verify_code_edit) != null);

        String userName = "user-90001";   // the name the backend mapped the e-mail to
        type(R.id.verify_code_edit, UserPoolStandIn.lastCode(userName));
        driver.activity().findViewById(R.id.confirm_account).performClick();
        // A dialog marks the confirmation's answer. The pool is asserted confirmed before the
        // dialog is answered, and its go-on button leads back to the sign-in form.
        driver.runUntil(d -> StartDriver.dialog() != null, 15);
        assertTrue(UserPoolStandIn.isConfirmed(userName));
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.sign_in) != null, 10);

        driver.activity().findViewById(R.id.forget_password).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.change_password) != null, 10);
        type(R.id.email_edit, "new@mail.example");
        driver.activity().findViewById(R.id.change_password).performClick();
        driver.runUntil(d -> d.activity().findViewById(R.id.reset_code_edit) != null, 15);
        // The reset request mailed a newer code, so lastCode now gives the reset code rather than
        // the sign-up one.
        type(R.id.reset_code_edit, UserPoolStandIn.lastCode(userName));
        type(R.id.new_password_edit, "Newpass1!");
        type(R.id.repeat_new_password_edit, "Newpass1!");
        driver.activity().findViewById(R.id.change_password).performClick();
        // Success means both things at once: the sign-in form is back and a dialog is showing.
        driver.runUntil(d -> d.activity().findViewById(R.id.sign_in) != null && StartDriver.dialog() != null, 15);
        assertTrue(driver.describe(), driver.activity().findViewById(R.id.sign_in) != null && StartDriver.dialog() != null);
    }

    /** Signs in (the app's process-wide state stays signed in): this test runs last. */
    @Test
    public void telasaIdSignInWithEmailAndPasswordSignsTheAppIn() throws Exception {
        // The login item is visible while the app is signed out.
        MainActivity main = driver.startFromLauncher();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible());
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");

        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        driver.runUntil(d -> !shadowOf(d.activity()).getOptionsMenu().findItem(R.id.login).isVisible(), 15);

        // Signing in returns to the same MainActivity instance, not to a new one.
        assertTrue(driver.describe(), driver.activity() == main);
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible());
        // The sign-in is recorded in the process-wide settings as a TELASA ID login.
        assertEquals(LoginType.TELASA_ID, SettingsPrefs.getInstance().getLoginType());
    }

    /**
     * A viewer whose account holds no age signs in all the same. (The settings, a process-wide store,
     * still hold the sign-in of the test before: they are cleared, as at a new install.)
     */
    @Test
    public void viewerWithoutAnAgeSignsIn() throws Exception {
        // Clearing the settings drops the sign-in kept by the earlier test, so the login item
        // shows again.
        SettingsPrefs.getInstance().clear();
        MainActivity main = driver.startFromLauncher();
        // The backend's account has its user object's "age" removed after the start but before the
        // sign-in fetches it.
        BackendServer.account().getAsJsonObject("user").remove("age");
        StartDriver.signedUpTelasaIdUser("viewer@mail.example", "Secret-1234");

        driver.signInWithTelasaId("viewer@mail.example", "Secret-1234");
        // The wait needs the same main instance on top and its login item hidden.
        driver.runUntil(d -> d.activity() == main && !shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible(), 15);

        assertTrue(driver.describe(), driver.activity() == main);
        assertFalse(driver.describe(), shadowOf(main).getOptionsMenu().findItem(R.id.login).isVisible());
    }
}
