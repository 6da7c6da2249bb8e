package com.ixmefen.android;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Abstraction for HTTP requests.
 *
 */
/*
 * When SDK consumers wish to plug in their own HTTP capability, they can plug in an implementation of this
 * interface here, and have their implementation used by the SDK.
 */
public interface AbstractHttpRequestPlugin {

    /**
     * Receives only the CSA name and, unlike doHttpPost, declares no checked exception.
     */
    String doHttpGet(String csaName);

    /**
     * The event batch must not be null; transport failures surface as IOException.
     */
    public String doHttpPost(String httpUrl, @NonNull String jsonEventBatch) throws IOException;

}
