package com.sybedor.synapse.kddi.android.library.api.kddi;

/**
 * Result of a partner-server call, delivered on the main thread.
 */
public interface ApiCallback<T> {
    /**
     * @param httpStatusCode the reply's status, or Response.STATUS_CODE_NETWORK_ERROR
     */
    void onError(int httpStatusCode, String errorMessage);

    void onReceive(T result);
}
