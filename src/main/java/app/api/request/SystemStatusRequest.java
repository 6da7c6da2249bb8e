/*
 * Asks the login server for the system status and turns the response type and subtype into a
 * status code read through getStatus.
 */
package app.api.request;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;

import org.json.JSONObject;

public class SystemStatusRequest extends AuthenticatedRequest {
    /**
     * Status codes: 0 OK, 1 other or not yet known, 2 forbidden for IP location, 3 under
     * maintenance.
     */
    public int status = 1;

    public SystemStatusRequest() {
        super(ApiUrls.getLoginUrl() + "system_status");
    }

    @Override
    public int parseData(JSONObject data) {
        // Any parsed response whose type is not OK leaves status 1.
        if (getType2().equals("OK")) {
            status = 0;
        } else {
            status = 1;
        }
        return 0;
    }

    @Override
    public void onFinished() {
        // When onFinished runs it replaces the code parseData set: a forbidden IP location gives
        // 2, the UnderMaintenance subtype gives 3, anything else 1.
        if ("RequestForbidden".equals(getType2()) && "IPLocationNotAllowed".equals(getSubtype2())) {
            status = 2;
        } else
            switch (getSubtype2()) {
                case "UnderMaintenance":
                    status = 3;
                    break;
                default:
                    status = 1;
                    break;
            }
    }

    public int getStatus() {
        return status;
    }
}
