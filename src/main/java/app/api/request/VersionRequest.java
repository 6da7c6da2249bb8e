/*
 * Requests the current app version from the login URL and keeps the version, force-update flag and
 * update URL for the getters.
 */
package app.api.request;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.util.JsonUtils;

import org.json.JSONObject;

public class VersionRequest extends AuthenticatedRequest {
    /**
     * Before any response these hold empty strings and false.
     */
    public String version = "";
    public boolean forceUpdate;
    public String url = "";

    public VersionRequest() {
        setUrl(ApiUrls.getLoginUrl() + "version/current");
    }

    @Override
    public int parseData(JSONObject data) {
        version = JsonUtils.getString(data, "version");
        forceUpdate = JsonUtils.getBoolean(data, "force_update");
        url = JsonUtils.getString(data, "url");
        return 0;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }
}
