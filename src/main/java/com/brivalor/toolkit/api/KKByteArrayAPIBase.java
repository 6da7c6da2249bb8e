/*
 * Base for APIs whose response is handled as raw bytes. The subclass's parse turns the body into
 * an error code, and the inner listener maps that code, plus network and HTTP failures, onto the
 * APIBase callbacks. It shares errorCode, isRunning and isResponseSilent with APIBase, and
 * onPreComplete must run before onComplete so the stored code is the one checked.
 */
package com.brivalor.toolkit.api;

import com.brivalor.toolkit.internal.api.APIBase;
import com.brivalor.toolkit.internal.api.APIRequestListener;
import com.brivalor.toolkit.internal.api.KKByteArrayAPIRequestListener;

public abstract class KKByteArrayAPIBase extends APIBase {

    @Override
    public APIRequestListener getRequestListener() {
        return apiRequestListener;
    }

    private KKByteArrayAPIRequestListener apiRequestListener = new KKByteArrayAPIRequestListener() {
        @Override
        public void onPreComplete(byte[] data) {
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

    /**
     * Return 0 for success; any other value reaches onAPIError unless responses are silent.
     */
    public abstract int parse(byte[] byteArray);

}
