/*
 * Routes the request's outcome to the APIBase callbacks. The answer text goes to parse, and its
 * result decides in onComplete between onAPIComplete and onAPIError. Network and HTTP status
 * failures go straight to their own callbacks. Each of the three outcomes clears isRunning, and
 * isResponseSilent holds back only the failure callbacks, never onAPIComplete.
 */
package com.brivalor.toolkit.api;

import com.brivalor.toolkit.internal.api.APIBase;
import com.brivalor.toolkit.internal.api.APIRequestListener;
import com.brivalor.toolkit.internal.api.KKAPIRequestListener;

/**
 * An API whose answer is text. parse() returns 0 for success; any other value is passed on as the
 * error code.
 */
public abstract class KKAPIBase extends APIBase {

    @Override
    public APIRequestListener getRequestListener() {
        return apiRequestListener;
    }

    private KKAPIRequestListener apiRequestListener = new KKAPIRequestListener() {
        @Override
        public void onPreComplete(String data) {
            // The parse result waits in errorCode until onComplete reads it, so the code it gives
            // decides which callback runs.
            errorCode = parse(data);
        }

        @Override
        public void onComplete() {
            if (errorCode == 0) {
                onAPIComplete();
            } else if (!isResponseSilent) {
                onAPIError(errorCode);
            }
            isRunning = false;
        }

        @Override
        public void onNetworkError() {
            if (!isResponseSilent) {
                onAPINetworkError();
            }
            isRunning = false;
        }

        @Override
        public void onHttpStatusError(int statusCode, String message) {
            if (!isResponseSilent) {
                onAPIHttpStatusError(statusCode, message);
            }
            isRunning = false;
        }
    };

    public abstract int parse(String data);

}
