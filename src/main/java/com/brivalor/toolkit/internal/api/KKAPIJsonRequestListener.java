package com.brivalor.toolkit.internal.api;

import java.io.InputStream;

public interface KKAPIJsonRequestListener extends APIRequestListener {
    /** The body as a stream to read, on the request's background thread, before onComplete. */
    void onStreamPreComplete(InputStream inputStream);
}
