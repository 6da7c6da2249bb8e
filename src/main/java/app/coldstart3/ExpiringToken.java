/*
 * Holds an id and an expiry time in milliseconds, read from a JSON object.
 */
package app.coldstart3;

import org.json.JSONObject;

public class ExpiringToken {
    public int id = -1;
    public long expiresAtMillis = -1;

    public ExpiringToken(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        // seconds are truncated before conversion to milliseconds
        expiresAtMillis = (long) jsonObject.optDouble("expires_at", 0) * 1000L;
    }
}
