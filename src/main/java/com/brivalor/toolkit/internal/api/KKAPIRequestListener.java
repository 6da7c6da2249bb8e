package com.brivalor.toolkit.internal.api;

public interface KKAPIRequestListener extends APIRequestListener {
    /** The body as text, on the request's background thread, before onComplete. */
    void onPreComplete(String data);
}
