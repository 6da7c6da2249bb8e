package app.api.request;

import api.request.AuthenticatedRequest;
import app.di2.AppService;
import app.net.ApiUrls;
import app.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class HdrSupportRequest extends AuthenticatedRequest {
    public Boolean hdrSupported;

    /**
     * The body is built here, so changing hdrSupported after construction is not sent.
     */
    public HdrSupportRequest(Boolean hdrSupportedCurrent) {
        hdrSupported = hdrSupportedCurrent;
        setMethod(HttpMethod.POST);
        setUrl(ApiUrls.getAnonUrl() + "status/device");
        buildRequestBody();
    }

    @Override
    public int parseData(JSONObject data) {
        // Writes straight into AppService.serviceState; missing keys become false via optBoolean.
        // The state keeps HD support in excludedFlagUnset, 4K support in offline and HDR support
        // in premium, the fields the quality checks read them from.
        AppService.serviceState.excludedFlagUnset = data.optBoolean("hd_supported");
        AppService.serviceState.premium = data.optBoolean("hdr_supported");
        AppService.serviceState.offline = data.optBoolean("4k_supported");
        return 0;
    }

    public final void buildRequestBody() {
        addHeader("Content-Type", "application/json");
        try {
            JSONObject body = new JSONObject();
            // A null value is sent as JSON null instead of dropping the key, e.g.
            // {"hdr_supported":null}.
            body.put("hdr_supported", hdrSupported == null ? JSONObject.NULL : hdrSupported);
            setBody(body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
