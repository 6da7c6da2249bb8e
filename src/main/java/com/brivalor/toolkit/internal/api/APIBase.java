package com.brivalor.toolkit.internal.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivalor.toolkit.api.KKAPIListener;

/**
 * An API call: execute(request) sends it, the subclass's request listener parses the answer and
 * ends in one of the onAPI* callbacks, which tell the KKAPIListener: onAPIComplete, or onAPIError
 * with the parse error code, the HTTP status, or ERROR_NETWORK. With isResponseSilent the errors
 * are not reported.
 */
public abstract class APIBase {

    public static final int ERROR_NETWORK = -1;

    protected int errorCode;
    protected boolean isResponseSilent;
    protected boolean isRunning;

    private KKAPIListener apiListener;
    private APIRequest request;

    public abstract APIRequestListener getRequestListener();

    public void setAPIListener(KKAPIListener apiListener) {
        this.apiListener = apiListener;
    }

    /** Sends the request, cancelling the one this API sent before. */
    public void execute(APIRequest request) {
        cancel();
        this.request = request;
        errorCode = 0;
        isRunning = true;
        request.execute(getRequestListener());
    }

    /** Stops the request; no callback follows. */
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        isRunning = false;
    }

    protected void onAPIComplete() {
        if (apiListener != null) {
            apiListener.onAPIComplete();
        }
    }

    protected void onAPIError(int errorCode) {
        if (apiListener != null && !isResponseSilent) {
            apiListener.onAPIError(errorCode);
        }
    }

    protected void onAPINetworkError() {
        onAPIError(ERROR_NETWORK);
    }

    protected void onAPIHttpStatusError(int statusCode, String message) {
        onAPIError(statusCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
