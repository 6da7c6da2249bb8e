/*
 * Wraps native DRM functions for Java. Static calls set up process-wide state: library loading, a
 * cache directory and license URL, mirror-screen status and last error codes. Each instance owns a
 * native session handle in _internal_data. A session runs processDRMInfo on the DRM header bytes,
 * then getLicenseRequest to fill a LicenseRequest, then processLicenseResponse with the server
 * reply; after that decryptSample handles sample buffers and release frees the handle.
 */
package com.brivalor.video.player.drm;

import android.content.Context;
import android.media.MediaCodec;

import app.stream.NativeLibLoader;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class KKDRM {

    /**
     * Negative codes are failures; KKDRMSession treats any processDRMInfo result below KKDRM_OK as
     * an error.
     */
    public final static int KKDRM_UNKNOWN_ERROR                     = -1;
    public final static int KKDRM_OK                                = 0;
    public final static int KKDRM_NOT_COMPATIBLE_DRM                = -2;
    public final static int KKDRM_OPL_REJECT                        = -3;

    /**
     * Positive processDRMInfo result meaning a license must still be fetched; it shares the value
     * 1 with the unrelated constants below.
     */
    public final static int KKDRM_NEED_LICENSE                      = 1;

    public final static int KKDRM_AES_128_CTR                       = 1;

    public final static int KKDRM_SCREEN_SECONDARY_OFF              = 0;
    public final static int KKDRM_SCREEN_SECONDARY_ON               = 1;

    /**
     * Native session handle returned by native_session_initialize and passed back into every
     * per-session native call.
     */
    private long _internal_data = 0;

    /**
     * Filled in by native code rather than Java. KKDRMSession gives licenseURL to the
     * KKDRMKeyRequestAPI constructor and passes licenseChallage and headers to its start method.
     */
    public static final class LicenseRequest {
        public byte[] licenseChallage;
        public String licenseURL;
        public String[] headers;

        /**
         * Splits each entry at the first ": " and trims both halves, so "Content-Type: text/xml"
         * maps Content-Type to text/xml. It then puts three fixed headers, which replace any
         * parsed header of the same name. An entry without ": " makes indexOf return -1 and
         * substring throw, and a null headers array throws in the loop.
         */
        public HashMap<String, String> headers(String custom_header, String customData) {
            HashMap<String, String> headers_map = new HashMap<String, String>();
            for (String str : headers) {
                int i = str.indexOf(": ");
                headers_map.put(str.substring(0, i).trim(), str.substring(i + 2).trim());
            }
            headers_map.put("User-Agent", "Android");
            headers_map.put("X-Custom-Header", custom_header);
            headers_map.put("X-Custom-Data", customData);
            return headers_map;
        }
    }

    /**
     * Creates the native session at once, so a library providing these native methods must already
     * be loaded, or the call throws UnsatisfiedLinkError.
     */
    public KKDRM() {
        _internal_data = native_session_initialize();
    }

    public static void initNativeLib() {
        System.loadLibrary("kkdrm");
    }

    /**
     * KKDRMSession calls this from its constructor, before any KKDRM instance exists; the native
     * return code is dropped.
     */
    public static void initialize(String cacheDir, String licenseUrl) {
        native_global_initialize(cacheDir, licenseUrl);
    }

    /**
     * mspr_data must be non-null, since its length is read here.
     */
    public int processDRMInfo(byte[] mspr_data) {
        return native_session_process_drm(_internal_data, mspr_data, mspr_data.length);
    }

    /**
     * Each call creates a fresh LicenseRequest and has native code fill it; the native return code
     * is not checked. KKDRMSession passes the encoded optional parameters as keyRequestBody.
     */
    public LicenseRequest getLicenseRequest(byte[] keyRequestBody) {
        LicenseRequest request = new LicenseRequest();
        native_session_get_license_request(_internal_data, request, keyRequestBody);
        return request;
    }

    public int processLicenseResponse(byte[] license) {
        return native_session_process_license_response(_internal_data, license, license.length);
    }

    public int decryptSample(ByteBuffer input_buffer, int buffer_len, int iv_and_key_data_block_length, MediaCodec.CryptoInfo cryptoInfo) {
        return native_session_decrypt_sample(_internal_data, input_buffer, buffer_len, iv_and_key_data_block_length, 1, cryptoInfo);
    }

    public static int getError() {
        return native_get_error();
    }

    public static int getDecryptError() {
        return native_get_decrypt_error();
    }

    /**
     * Takes KKDRM_SCREEN_SECONDARY_OFF or KKDRM_SCREEN_SECONDARY_ON and applies it process-wide,
     * not per session.
     */
    public static void setMirrorScreenStatus(int status) {
        native_set_mirror_screen_status(status);
    }

    /**
     * _internal_data is not reset, so any later call on this instance still passes the released
     * handle.
     */
    public int release() {
        return native_session_release(_internal_data);
    }

    /**
     * Loads a fixed list of native libraries one at a time through NativeLibLoader with the given
     * context. It is the alternative to initNativeLib's System.loadLibrary.
     */
    public static void workaroundLoadAllLib(Context ctx) {
        NativeLibLoader.loadNativeLibrary(ctx, "libkkdrm.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvodl.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAACDec_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAudioFR_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAudioMCDec_ndk_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAudioMCDec_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAudioSpeed_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoDRMkkbox_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoFrameBufferAPI.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoH264Dec_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoH264Dec_v7_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoLogSys.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoMMCCRRS_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoMMCCRRS_v7_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoMP4FR_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvompEngn_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoOSEng_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoOSPlayer_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoOSSource_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoSourceIO_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoSrcManager_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvossl_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoSubtitleParser_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoTsParser_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoVersion_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoVidDec_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoXMLParser_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAdaptiveStreamController_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAdaptiveStreamDASH_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAdaptiveStreamHLS_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAMediaCodec_ndk_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAMediaCodec_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoAnalyticsCollector_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoMjpegEnc_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoMjpegEnc_v7_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvoResample_OSMP.so");
        NativeLibLoader.loadNativeLibrary(ctx, "libvominiEng_OSMP.so");
    }

    /**
     * Per-session natives take the handle as a plain long argument rather than reading the field,
     * so one set of static entry points serves every instance.
     */
    static private native int native_global_initialize(String cacheDir, String licenseUrl);
    static private native void native_set_mirror_screen_status(int status);
    static private native int native_get_error();
    static private native int native_get_decrypt_error();

    static private native long native_session_initialize();
    static private native int native_session_process_drm(long data, byte[] buf, int bufLen);
    static private native int native_session_get_license_request(long data, LicenseRequest request, byte[] buf);
    static private native int native_session_process_license_response(long data, byte[] license, int licenseLen);
    static private native int native_session_decrypt_sample(long data, ByteBuffer input_buffer, int buffer_len, int iv_and_key_data_block_length, int mode, Object cryptoInfo);
    static private native int native_session_release(long data);
}
