/*
 * Builds a DRM license request for the server address given at construction and holds the raw
 * reply. start posts the challenge bytes as XML with a SOAPAction header and passes the request to
 * execute; parse stores the reply bytes unchanged, and getResponseData returns null until parse
 * has run.
 */
package com.brivalor.video.player.drm.api;

import com.brivalor.toolkit.api.KKByteArrayAPIBase;
import com.brivalor.toolkit.api.KKByteArrayAPIRequest;
import com.brivalor.toolkit.internal.api.APIRequest;

public class KKDRMKeyRequestAPI extends KKByteArrayAPIBase {
    private byte[] responseData;
    private String licenseServerUrl = "";
    public KKDRMKeyRequestAPI(String licenseServerUrl) {
        super();
        this.licenseServerUrl = licenseServerUrl;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    @Override
    public int parse(byte[] rawData) {
        responseData = rawData;
        return 0;
    }

    public void start(byte[] postData, String[] userInfo) {

        APIRequest request = new KKByteArrayAPIRequest(licenseServerUrl, null);
        request.addByteArrayPostParam(postData, "text/xml; charset=UTF-8");
        request.addHeaderParam("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        execute(request);
    }
}
