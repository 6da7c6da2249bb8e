/*
 * Sends a device provisioning request and keeps the reply as bytes. start appends the request
 * bytes, read as text, to the given URL after "&signedRequest=", so that URL must already carry a
 * query string; parse turns the text reply back into bytes with the platform default charset.
 */
package com.brivalor.video.player.drm.api;

import com.brivalor.toolkit.api.KKAPIBase;
import com.brivalor.toolkit.api.KKAPIRequest;
import com.brivalor.toolkit.internal.api.APIRequest;

public class WidevineProvisionRequestAPI extends KKAPIBase {
    private byte[] responseData;

    public byte[] getResponseData() {
        return responseData;
    }

    @Override
    public int parse(String rawData) {
        responseData = rawData.getBytes();
        return 0;
    }

    public void start(String url, byte[] postData) {
        String addr = url + "&signedRequest=" + new String(postData);
        APIRequest request = new KKAPIRequest(addr, null);
        request.setHttpMethod(1);
        execute(request);
    }
}
