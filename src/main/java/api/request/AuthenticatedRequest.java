/*
 * Base for requests that need a signed-in session: it reads the API status type and subtype from
 * each reported status and, when the token is missing, asks the manager from getRequestManager to
 * refresh it before the request goes on. requestCallback links the two: the manager calls
 * onCompleted after a refresh, which sets a new Authorization header on this request and resumes
 * it, and cancel removes the same callback from the manager. tokenRefreshInProgress allows one
 * automatic refresh: a second TOKEN_NOT_FOUND while it is set clears it and reports the failure
 * instead.
 */
package api.request;

import app.di2.AppService;
import app.net.BaseRequest;
import app.analytics.AuthTokenHelper;
import com.lanretix.android.raltenia.core.retrofit.ApiStatusSubType;
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType;
import com.brivalor.video.library.protocol.ProtocolHub;
import app.raltenia.playback.Logger;

public abstract class AuthenticatedRequest extends BaseVideoRequest {
    public static final String TAG = "a";
    /**
     * When turned off through setAutoRefreshEnabled, TOKEN_NOT_FOUND is reported at once with no
     * refresh.
     */
    public boolean autoRefreshEnabled = true;
    public boolean tokenRefreshInProgress = false;

    public BaseRequest.Listener requestCallback = new BaseRequest.Listener() {
        @Override
        public void onCompleted() {
            // retry with a fresh authorization header
            addHeader("Authorization", AuthTokenHelper.getAuthorizationHeader());
            // The header is set before resume so the retried call carries the refreshed token.
            resume();
        }

        @Override
        public void onStatus(int status) {
            notifyStatus(status);
        }
    };

    public final void removeRequestCallback() {
        getRequestManager().removeRequest(requestCallback);
    }

    public ApiStatusType statusType = ApiStatusType.UNKNOWN;
    public ApiStatusSubType statusSubType = ApiStatusSubType.UNKNOWN;

    public AuthenticatedRequest() {
        super();
    }

    public AuthenticatedRequest(String url) {
        super(url);
    }

    public void setAutoRefreshEnabled(boolean b) {
        autoRefreshEnabled = b;
    }

    public ApiStatusSubType getStatusSubType() {
        return statusSubType;
    }

    public ApiStatusType getStatusType() {
        return statusType;
    }

    /**
     * Hands this request and requestCallback to the manager, along with the status that triggered
     * the refresh.
     */
    public final void refreshAccessToken(int status) {
        getRequestManager().sendRequest(this, requestCallback, status);
    }

    /** Cancel this request. */
    @Override
    public void cancel() {
        super.cancel();
        removeRequestCallback();
    }

    @Override
    public void notifyStatus(int status) {
        // Both fields are overwritten on every status, so the getters reflect the latest one.
        statusType = ApiStatusType.getType(getType2());
        statusSubType = ApiStatusSubType.getType(getSubtype2());

        Logger.e(TAG, "getType(): " + statusType + " getSubtype(): " + statusSubType);

        if (ApiStatusType.AUTHORIZATION_ERROR != statusType) {
            super.notifyStatus(status);
            return;
        }

        switch (statusSubType) {
            case TOKEN_NOT_FOUND:
                if (autoRefreshEnabled && !tokenRefreshInProgress) {
                    Logger.e(TAG, "auto refresh accessToken " + this);

                    AppService.ServiceState2.setExcludedFlag(true);
                    AppService.ServiceState2.setExclusiveFlag(false);

                    // Set before the refresh is sent, so a TOKEN_NOT_FOUND on the retried call
                    // takes the else branch instead of refreshing again.
                    tokenRefreshInProgress = true;

                    refreshAccessToken(status);
                } else {
                    tokenRefreshInProgress = false;
                    super.notifyStatus(status);
                }
                break;
            case INVALID_ACCESS_TOKEN:
                super.notifyStatus(status);
                break;
            // Token verification failed: sets the service flag, raises the session-expired event,
            // then reports the status like the other cases.
            case OPEN_ID_TOKEN_VERIFY_FAILED:
                Logger.e(TAG, "Refresh access token failed: " + statusSubType + " status: " + status);
                AppService.ServiceState2.setExclusiveFlag(true);

                AppService.notifyTeleportationListener(
                        ProtocolHub.EventKey.AMPLIFY_SESSION_EXPIRED.key,
                        null,
                        TAG
                );
                super.notifyStatus(status);
                break;
            default:
                super.notifyStatus(status);
                break;
        }
    }

    public interface RequestManager {
        void sendRequest(AuthenticatedRequest request, Listener callback, int dataStatus);
        void removeRequest(Listener requestCallback);
    }
}
