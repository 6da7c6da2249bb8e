package com.brivalor.toolkit.internal.api;

public interface KKByteArrayAPIRequestListener extends APIRequestListener {
    /** The body as bytes, on the request's background thread, before onComplete. */
    void onPreComplete(byte[] data);
}
