/*
 * Queries system_status at a URL built by the given UrlResolver. The status is 0 when the response
 * type is OK, 2 when the request is forbidden for IP location, and otherwise 1.
 */
package app.playback2;

import api.request.UrlResolver;

import org.json.JSONObject;

public class SystemStatusRequest extends PlaybackRequest {
    public int status = 1;

    public SystemStatusRequest(final UrlResolver urlResolver) {
        // Replaces the URL set by the PlaybackRequest constructor with the resolver's URL for
        // system_status.
        setUrl(urlResolver.resolveUrl(getPath()));
    }

    @Override
    public int parseData(JSONObject data) {
        status = getType2().equals("OK") ? 0 :
                1;
        return 0;
    }

    @Override
    public String getPath() {
        return "system_status";
    }

    public int getStatus() {
        return status;
    }


    @Override
    public void onFinished() {
        // Only this forbidden plus IP-location pair skips the parent's onFinished.
        if ("RequestForbidden".equals(getType2()) && "IPLocationNotAllowed".equals(getSubtype2())) {
            status = 2;
        } else {
            super.onFinished();
        }
    }
}
