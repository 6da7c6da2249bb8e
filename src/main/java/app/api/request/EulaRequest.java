/*
 * Requests the eula resource from the login URL, adding the androidstb or android path as
 * DeviceUtils.isStb decides, and keeps the parsed platform, content and id for the getters.
 */
package app.api.request;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.util.DeviceUtils;
import app.util.JsonUtils;

import org.json.JSONObject;

public class EulaRequest extends AuthenticatedRequest {
    public String platform = "";
    public String content = "";
    public int id = -1;

    public EulaRequest() {
        String url = ApiUrls.getLoginUrl() + "eula";
        if (DeviceUtils.isStb()) {
            url += "/androidstb";
        } else {
            url += "/android";
        }
        setUrl(url);
    }

    @Override
    public int parseData(JSONObject data) {
        platform = JsonUtils.getString(data, "platform");
        content = JsonUtils.getString(data, "content");
        // optInt yields 0 when the id key is missing, so a parsed response replaces the -1
        // default.
        id = data.optInt("id");
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
