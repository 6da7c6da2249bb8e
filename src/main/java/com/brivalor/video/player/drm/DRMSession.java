/*
 * Base for the DRM back ends. It stores the context, license URL, request parameters, psshData and
 * a status that subclasses move from IDLE toward HAS_KEY, and it reports progress through
 * Listener. A caller sets the listener and psshData, calls init, feeds encrypted input through
 * decodeEncryptedSample and ends with release; both subclasses shown read psshData during init.
 */
package com.brivalor.video.player.drm;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;

import java.util.HashMap;
import java.util.Map;

public abstract class DRMSession {

    protected Context context;
    protected byte[] psshData;
    protected MediaCrypto mediaCrypto;
    protected String licenseServerUrl;
    protected HashMap<String, String> optionalParameters;
    protected boolean isLocalFile;
    protected Listener listener;
    /**
     * Status values are ordered integers: subclasses compare status < REQUESTING_KEY to decide
     * whether a license request may still start.
     */
    protected int status = Status.IDLE;

    public interface Listener {
        /**
         * The method will be called when mediaCrypto can be used for creating MediaCodec.
         */
        void onInitialized();
        void onLicenseFetched();
        /**
         * errorType is one of the ErrorType constants; both subclasses set status back to IDLE
         * before calling this.
         */
        void onError(int errorType);
    }

    public static class Status {
        public static final int IDLE = 0;
        public static final int PREPARING = 1;
        public static final int PREPARED = 2;
        public static final int REQUESTING_KEY = 3;
        public static final int HAS_KEY = 4;
    }

    public static class ErrorType {
        public static final int UNKNOWN_ERROR = 0;
        public static final int CANNOT_GET_PROVISION = 1;
        public static final int CANNOT_GET_LICENSE = 2;
        public static final int PSSH_IS_NULL = 3;
    }

    public DRMSession(Context context, String licenseServerUrl, HashMap<String, String> optionalParameters, boolean isLocalFile) {
        this.context = context;
        this.licenseServerUrl = licenseServerUrl;
        this.optionalParameters = optionalParameters;
        this.isLocalFile = isLocalFile;
    }

    /**
     * Joins the map into key=value pairs separated by "&", so {a=1, b=2} gives "a=1&b=2" in
     * HashMap iteration order; keys and values are appended as they are, with no encoding. A null
     * or empty map gives an empty string.
     */
    public static String getOptionalParameters(HashMap<String, String> optionalParameters) {
        if (optionalParameters != null) {
            StringBuilder optionalParametersBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : optionalParameters.entrySet()) {
                optionalParametersBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // drop the trailing "&"
            if (optionalParametersBuilder.length() > 0) {
                optionalParametersBuilder.deleteCharAt(optionalParametersBuilder.length() - 1);
            }
            return optionalParametersBuilder.toString();
        } else {
            return "";
        }
    }

    public abstract void init();
    public abstract void decodeEncryptedSample(MediaCodec mediaCodec, int inputIndex, int offset, int size, long presentationTimeUs, MediaCodec.CryptoInfo cryptoInfo, int flags);
    public abstract void release();

    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }

    public int getStatus() {
        return status;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Locks the session object, the same lock held by the subclasses' synchronized init or
     * requestLicense while they read psshData.
     */
    public synchronized void setPsshData(byte[] psshData) {
        this.psshData = psshData;
    }
}
