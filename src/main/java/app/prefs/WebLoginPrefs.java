/*
 * Reads two Base64-encoded values from "pref_web_login" and returns them decoded; this class has
 * no setters.
 */
package app.prefs;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class WebLoginPrefs extends PreferenceStore {
	public WebLoginPrefs() {
		super("pref_web_login");
	}

    public static String decode(String target){
        byte[] bytes = Base64.decode(target, Base64.NO_WRAP);
        return new String(bytes,Charset.defaultCharset());
    }

	public String getAccessToken() {
		final String s = prefs.getString("access_token", "");
		// TextUtils.isEmpty covers both null and "", so a missing value comes back as "" without
		// being decoded.
		if (!TextUtils.isEmpty(s)) {
			return decode(s);
		}
		return s;
	}

	public String getSocketsAuthHeader() {
		final String s = prefs.getString("sockets_auth_header", "");
		if (!TextUtils.isEmpty(s)) {
			return decode(s);
		}
		return s;
	}
}
