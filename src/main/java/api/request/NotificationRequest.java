/*
 * Downloads one notice message with no retries and parses it into a NotificationMessage. The URL
 * is fixed in the constructor from three abstract parts, so subclass overrides run before subclass
 * fields are initialized and must not depend on them.
 */
package api.request;

import app.net.BaseRequest;
import app.prefs.NoticePrefs;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationRequest extends BaseRequest {
    public NotificationMessage notification;

    public class NotificationMessage {
        public long messageId = -1;
        public String message = "";
        public String linkUrl = "";

        public NotificationMessage(JSONObject json) {
            messageId = json.optLong("msgId");
            message = JsonUtils.getString(json, "message");
            linkUrl = JsonUtils.getString(json, "linkUrl");
        }

        /**
         * Active only when the id is above the one kept in NoticePrefs; a missing msgId reads as 0
         * from optLong, replacing the -1 default.
         */
        public boolean isActive() {
            return messageId > new NoticePrefs().getNoticeMsgid();
        }
    }

    public NotificationRequest() {
        super();

        setUrl(getBaseUrl() + getVersionPath() + getDeviceType() + ".php");
        setMaxRetries(0);
        // responseHandler is already assigned here, as field initializers run before the
        // constructor body.
        setParser(responseHandler);
    }

    public NotificationMessage getNotification() {
        return notification;
    }

    public BaseRequest.ResponseParser responseHandler = new ResponseParser() {
        @Override
        public int parse(String resultString) {
            try {
                JSONObject json = new JSONObject(resultString);
                notification = new NotificationMessage(json);
                return 0;
            } catch (JSONException e) {
                // Non-JSON responses leave notification unchanged and report -103.
                return -103;
            }
        }
    };

    public abstract String getDeviceType();

    public abstract String getVersionPath();

    public abstract String getBaseUrl();
}
