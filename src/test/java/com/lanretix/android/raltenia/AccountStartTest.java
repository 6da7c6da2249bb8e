package com.lanretix.android.raltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lanretix.android.raltenia.activity.MainActivity;
import com.lanretix.android.raltenia.activity.TelasaIdActivity;
import com.lanretix.android.raltenia.activity.TelasaIdMyAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.request.TokenRequest;
import cognito.UserPoolStandIn;

/** The TELASA ID account, opened from Settings: change the password, change the e-mail with its code. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {
    @Rule
    public final StartDriver driver = new StartDriver();
    private String userName;

    /** Settings' account row, until the account screen shows the viewer's e-mail. */
    private void tapAccountRow() {
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.layout_subscription_status).isShown(), 20));
        driver.activity().findViewById(R.id.layout_subscription_status).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof TelasaIdMyAccountActivity
                && d.activity().findViewById(R.id.email) != null
                && ((TextView) d.activity().findViewById(R.id.email)).getText().length() > 0, 20));
    }

    private void type(int id, String text) {
        EditText edit = driver.activity().findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Back on the main screen, which tells the account's result in a dialog. */
    private void resultDialogOnMainScreen() {
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && StartProgram.tabsShown(d.activity()) && StartDriver.dialog() != null, 20));
    }

    /** The dialog's login button opens the TELASA ID form; the viewer signs in there. */
    private void signInFromDialog(String email, String password) {
        StartDriver.goOnButton(StartDriver.dialog()).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof TelasaIdActivity
                && d.activity().findViewById(R.id.sign_in) != null, 20));
        driver.signInOnTelasaIdForm(email, password);
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity() instanceof MainActivity
                && StartProgram.tabsShown(d.activity()) && !TokenRequest.isTokenMissing(), 20));
    }

    /**
     * The viewer changes the e-mail (confirmed with the code the pool mailed) and signs in with it
     * from the main screen's dialog, then changes the password, which signs out (the main screen is a
     * guest's), and signs in with the new one the same way.
     */
    @Test
    public void emailAndPasswordChangesHoldForTheNextSignIn() throws Exception {
        userName = SettingsStartTest.openSettings(driver);
        tapAccountRow();
        assertEquals("viewer@mail.example", ((TextView) driver.activity().findViewById(R.id.email)).getText().toString());
        driver.activity().findViewById(R.id.email_block).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.telasa_id_update_email_new_email_edit) != null, 10));
        type(R.id.telasa_id_update_email_new_email_edit, "moved@mail.example");
        type(R.id.telasa_id_update_email_password_edit, "Secret-1234");
        driver.activity().findViewById(R.id.telasa_id_update_email_update_email_button).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.code_edit) != null, 20));
        type(R.id.code_edit, UserPoolStandIn.lastCode(userName));
        driver.activity().findViewById(R.id.confirm_account).performClick();
        resultDialogOnMainScreen();
        assertEquals("moved@mail.example", UserPoolStandIn.email(userName));
        signInFromDialog("moved@mail.example", "Secret-1234");

        SettingsStartTest.openSettingsFromMenu(driver);
        tapAccountRow();
        assertEquals("moved@mail.example", ((TextView) driver.activity().findViewById(R.id.email)).getText().toString());
        driver.activity().findViewById(R.id.change_password).performClick();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.old_password_edit) != null, 10));
        type(R.id.old_password_edit, "Secret-1234");
        type(R.id.new_password_edit, "Better-5678");
        type(R.id.repeat_new_password_edit, "Better-5678");
        driver.activity().findViewById(R.id.old_password_edit).requestFocus();
        assertTrue(driver.describe(), driver.runUntil(d -> d.activity().findViewById(R.id.change_password).isEnabled(), 10));
        driver.activity().findViewById(R.id.change_password).performClick();
        resultDialogOnMainScreen();
        assertTrue(driver.describe(), TokenRequest.isTokenMissing());
        assertTrue(driver.describe(), driver.runUntil(SettingsStartTest::guestMainScreen, 20));
        signInFromDialog("moved@mail.example", "Better-5678");
    }
}
