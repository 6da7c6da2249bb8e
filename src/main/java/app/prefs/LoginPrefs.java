/*
 * Stores login credentials and related values in "pref_login". Token values go through encode on
 * write and decode on read, so they sit in the store as Base64 text. The IDs, the register ID and
 * the counter are stored as given. Each getter for an encoded value returns "" without decoding
 * when the key is absent or empty.
 */
package app.prefs;

import android.util.Base64;

import java.nio.charset.Charset;

public class LoginPrefs extends PreferenceStore {
    public LoginPrefs() {
        super("pref_login");
    }
    public static String encode(String target) {
        // getBytes() uses the platform default charset, which matches decode's
        // Charset.defaultCharset(), so a round trip returns the same text; NO_WRAP keeps the
        // output on one line.
        byte[] bytes = target.getBytes();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decode(String target) {
        byte[] bytes = Base64.decode(target, Base64.NO_WRAP);
        return new String(bytes, Charset.defaultCharset());
    }

    public void setLolaAccessToken(String lolaAccessToken) {
        prefs.edit().putString("lola_access_token", encode(lolaAccessToken)).apply();
    }

    public void setEulaVersion(int eulaVersion) {
        prefs.edit().putInt("eula_version", eulaVersion).apply();
    }

    public void resetEmailDuplicateDialogPopupTime() {
        // Sets the counter back to 0, the same value an absent key reads as.
        prefs.edit().putInt("email_duplicate_dialog_popup_time", 0).apply();
    }

    public void incrementEmailDuplicateDialogPopupTime(){
        // Starts from 0 when nothing is stored, so the first call writes 1.
        int time = prefs.getInt("email_duplicate_dialog_popup_time", 0);
        prefs.edit().putInt("email_duplicate_dialog_popup_time", ++time).apply();
    }

    public String getAccessToken() {
        final String s = prefs.getString("access_token", "");
        if (!s.isEmpty()) {
            return decode(s);
        }

        return s;
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString("access_token", encode(accessToken)).apply();
    }

    public void removeAccessToken() {
        // Once the key is removed, getAccessToken returns "" again.
        prefs.edit().remove("access_token").apply();
    }

    public int getEmailDuplicateDialogPopupTime() {
        return prefs.getInt("email_duplicate_dialog_popup_time", 0);
    }

    public int getEulaVersion() {
        // Returns -1 until setEulaVersion has stored a value.
        return prefs.getInt("eula_version", -1);
    }

    public String getLolaAccessToken() {
        final String s = prefs.getString("lola_access_token", "");
        if (!s.isEmpty()) {
            return decode(s);
        }

        return s;
    }

    public void removeLolaAccessToken() {
        prefs.edit().remove("lola_access_token").apply();
    }

    public void setAuOneId(String auOneId) {
        // Unlike the tokens, this ID is stored as plain text, so its getter returns it without
        // decoding.
        prefs.edit().putString("au_one_id", auOneId).apply();
    }

    public String getAuOneId() {
        return prefs.getString("au_one_id", "");
    }

    public void setAuOneToken(String auOneToken) {
        prefs.edit().putString("au_one_token", encode(auOneToken)).apply();
    }

    public String getAuOneToken() {
        final String s = prefs.getString("au_one_token", "");
        if (!s.isEmpty()) {
            return decode(s);
        }

        return s;
    }

    public void removeAuOneToken() {
        prefs.edit().remove("au_one_token").apply();
    }

    public void removeAuOneSecretToken() {
        prefs.edit().remove("au_one_secret_token").apply();
    }

    /** The hash of the au one ID the plan-status check last registered; "" before the first. */
    public String getRegisterId() {
        return prefs.getString("register_id", "");
    }

    public void setRegisterId(String registerId) {
        prefs.edit().putString("register_id", registerId).apply();
    }

    public void setAuOneSecretToken(String auOneSecretToken) {
        prefs.edit().putString("au_one_secret_token", encode(auOneSecretToken)).apply();
    }

    public String getAuOneSecretToken() {
        final String s = prefs.getString("au_one_secret_token", "");
        // Makes the same empty check as the other token getters, written as a conditional
        // expression.
        return s.isEmpty() ? s : decode(s);
    }

    public void removeAuOneId() {
        prefs.edit().remove("au_one_id").apply();
    }
}
