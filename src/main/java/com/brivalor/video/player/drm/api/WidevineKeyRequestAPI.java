/*
 * Requests a DRM key from a license server and keeps the raw reply bytes. start posts the given
 * bytes as plain text to the address fixed at construction and calls execute; parse stores the
 * reply unchanged, and getResponseData stays null until parse has run.
 */
package com.brivalor.video.player.drm.api;

import com.brivalor.toolkit.api.KKByteArrayAPIBase;
import com.brivalor.toolkit.api.KKByteArrayAPIRequest;
import com.brivalor.toolkit.internal.api.APIRequest;
import com.brivalor.video.player.drm.DRMSession;

import java.util.HashMap;

public class WidevineKeyRequestAPI extends KKByteArrayAPIBase {
    private byte[] responseData;
    private String licenseServerUrl = "";
    /**
     * Optional key/value pairs, which DRMSession.getOptionalParameters turns into a single header
     * value; may be null.
     */
    private HashMap<String, String> optionalParameter;

    public WidevineKeyRequestAPI(String licenseServerUrl) {
        this(licenseServerUrl, null);
    }

    public WidevineKeyRequestAPI(String licenseServerUrl, HashMap<String, String> optionalParameter) {
        super();
        this.licenseServerUrl = licenseServerUrl;
        this.optionalParameter = optionalParameter;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    @Override
    public int parse(byte[] rawData) {
        responseData = rawData;
        return 0;
    }

    public void start(byte[] postData) {

        APIRequest request = new KKByteArrayAPIRequest(licenseServerUrl, null);
        request.addByteArrayPostParam(postData, "text/plain");
        request.setHttpMethod(1);
        // Both extra headers depend on this map alone, so with the one-argument constructor
        // neither is sent.
        if (optionalParameter != null) {
            request.addHeaderParam("X-Custom-Data", DRMSession.getOptionalParameters(optionalParameter));
            request.addHeaderParam("User-Agent", "Android");
        }
        execute(request);
    }
}
