package com.brivalor.toolkit.internal.api;

/**
 * How an APIRequest ends; the APIRequest calls one of these on the main thread.
 */
public interface APIRequestListener {
    void onComplete();

    void onNetworkError();

    void onHttpStatusError(int statusCode, String message);
}
