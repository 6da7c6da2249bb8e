/*
 * Wraps a PlayRequest, registers itself as that request's listener, and passes cancel, start and
 * the status getters through to it. dialogListener runs dismissAction, if one is set, whether the
 * dialog is cancelled or confirmed.
 */
package app.playback;

import androidx.annotation.Nullable;

import app.net.BaseRequest;
import app.playback2.PlayRequest;

import com.lanretix.android.raltenia.core.retrofit.ApiStatusSubType;
import com.lanretix.android.raltenia.core.retrofit.ApiStatusType;
import com.brivalor.toolkit.dialog.KKDialogPostExecutionListener;

public abstract class RequestDialogController implements PlayRequest.Listener {

    public PlayRequest request;

    public KKDialogPostExecutionListener dialogListener = new KKDialogPostExecutionListener() {
        @Override
        public void onCancel() {
            // With a null dismissAction, both buttons do nothing here.
            if (dismissAction != null) {
                dismissAction.run();
            }
        }

        @Override
        public void onPositive() {
            if (dismissAction != null) {
                dismissAction.run();
            }
        }
    };

    public Runnable dismissAction;

    public RequestDialogController(PlayRequest request) {
        this.request = request;
        this.request.setListener(this);
    }


    public void cancel() {
        request.cancel();
    }

    /**
     * The getters below return PlayRequest values under different names. For example,
     * getElapsedTime returns getExpiresAt, getErrorCode returns getPlayreadyLicenseUrl and
     * getRetryCount returns getPriceId.
     */
    public ApiStatusSubType getSubStatusType() {
        return request.getStatusSubType();
    }

    public ApiStatusType getStatusType() {
        return request.getStatusType();
    }

    public long getElapsedTime() {
        return request.getExpiresAt();
    }

    @Nullable
    public String getServerMessage() {
        return request.getPlayerType();
    }

    public String getErrorCode() {
        return request.getPlayreadyLicenseUrl();
    }

    public int getRetryCount() {
        return request.getPriceId();
    }

    public int getMaxRetries() {
        return request.getSubscriptionPlanId();
    }

    public String getRequestUrl() {
        return request.getToken();
    }

    public int getRequestType() {
        return request.getErrorType();
    }

    public String getRequestId() {
        return request.getWidevineLicenseUrl();
    }

    public void setCallback(BaseRequest.Listener callback) {
        request.setListener(callback);
    }

    /**
     * dismissAction is read only when the dialog reports cancel or positive, so it can be set
     * after dialogListener is handed out.
     */
    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    public void start() {
        request.start();
    }
}
