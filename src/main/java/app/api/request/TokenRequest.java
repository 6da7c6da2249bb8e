/*
 * Base for token requests. The constructor POSTs to the demo or login URL plus tokens/ and the
 * subclass's client type. start adds the subclass's auth header before sending, and parseData
 * stores the access token and sockets auth header and passes both to the service state. onFinished
 * maps the response type and subtype into the result code returned by getResultCode.
 */
package app.api.request;

import android.text.TextUtils;

import com.lanretix.android.raltenia.core.retrofit.ApiStatusSubType;
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType;

import api.request.BaseVideoRequest;
import app.di2.AppService;
import app.net.ApiUrls;
import app.net.HttpMethod;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.raltenia.playback.Logger;

import org.json.JSONObject;

public abstract class TokenRequest extends BaseVideoRequest {
    public static final String TAG = "d";
    public String accessToken;
    public String socketsAuthHeader;
    public int resultCode2;

    public TokenRequest() {
        setMethod(HttpMethod.POST);
        if (DeviceUtils.isDemo()) {
            // getClientType runs during construction, so a subclass's override must not rely on
            // that subclass's own fields.
            setUrl(ApiUrls.getDemoUrl() + "tokens/" + getClientType());
        } else {
            setUrl(ApiUrls.getLoginUrl() + "tokens/" + getClientType());
        }
    }

    public abstract String getClientType();

    public abstract void addAuthHeader();

    public static boolean isTokenMissing() {
        AppService.ServiceState2 state = AppService.serviceState;
        return state == null || TextUtils.isEmpty(state.deviceId);
    }

    @Override
    public int parseData(JSONObject data) {
        accessToken = JsonUtils.getString(data, "access_token");
        socketsAuthHeader = JsonUtils.getString(data, "sockets_auth_header");
        AppService.ServiceState2.updateDeviceIdAndName(accessToken, socketsAuthHeader);
        return 0;
    }

    public int getResultCode() {
        return resultCode2;
    }

    /**
     * Result codes: 1 for other forbidden or unknown types, 2 for other authentication errors, 3
     * no payment methods, 4 IP location not allowed, 5 auth token failure, 6 token not found. For
     * example, a REQUEST_FORBIDDEN type with subtype IPLocationNotAllowed gives 4, and with any
     * other subtype gives 1.
     */
    public final int mapErrorCode(String type, String subtype) {
        Logger.e(TAG, "type: " + type + " subType: " + subtype);

        ApiStatusType typeBean = ApiStatusType.getType(type);
        switch (typeBean) {
            case REQUEST_FORBIDDEN:
                if ("IPLocationNotAllowed".equals(subtype)) {
                    return 4;
                }
                return 1;
            case AUTHENTICATION_ERROR:
                ApiStatusSubType subTypeBean = ApiStatusSubType.getType(subtype);
                switch (subTypeBean) {
                    case GET_AUTH_TOKEN_FAILURE:
                        return 5;
                    case NO_PAYMENT_METHODS:
                        return 3;
                    case TOKEN_NOT_FOUND:
                        return 6;
                    default:
                        return 2;
                }
            default:
                return 1;
        }
    }

    @Override
    public void onFinished() {
        resultCode2 = mapErrorCode(getType2(), getSubtype2());
    }

    @Override
    public void start() {
        // The header is added before super.start so that it is part of the request that gets sent.
        addAuthHeader();
        super.start();
    }
}
