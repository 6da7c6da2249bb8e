/*
 * Requests a token as the mobile client, sending the one token and one secret as Base64-encoded
 * JSON in the Authorization header that TokenRequest adds at start.
 */
package app.api.request;

import android.util.Base64;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

public class OneTokenRequest extends TokenRequest {
    public final String tag = OneTokenRequest.class.getSimpleName();
    public String oneToken;
    public String oneSecret;

    @Override
    public String getClientType() {
        // The TokenRequest constructor calls this to build the URL before this class's fields are
        // initialized, so it returns a literal.
        return "mobile";
    }

    @Override
    public void addAuthHeader() {
        Map<String, String> map = new ArrayMap<>();
        map.put("one_token", oneToken);
        map.put("one_secret", oneSecret);
        addHeader("Authorization", Base64.encodeToString(new JSONObject(map).toString().getBytes(), Base64.NO_WRAP));
    }

    public void setOneSecret(String oneSecret) {
        this.oneSecret = oneSecret;
    }

    public void setOneToken(String oneToken) {
        this.oneToken = oneToken;
    }
}
