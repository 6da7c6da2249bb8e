package drm;

import com.brivalor.video.player.drm.KKDRM;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's DRM library behind KKDRM (libkkdrm can't be had here): its natives
 * are shadowed with plain Java, doing only what their callers need. The library counts as loaded,
 * the mirror-screen status is taken, a session needs a licence for any DRM data it is given and
 * asks for it at the licence URL it was initialized with (its challenge is the DRM data). It
 * holds no key: no licence response is taken and no sample is decrypted.
 */
@Implements(KKDRM.class)
public class ShadowKKDRM {
    private static String licenseUrl = "";
    private static long sessions;
    private byte[] drmInfo = new byte[0];

    @Implementation
    protected static void initNativeLib() {
    }

    @Implementation
    protected static int native_global_initialize(String cacheDir, String licenseUrl) {
        ShadowKKDRM.licenseUrl = licenseUrl;
        return KKDRM.KKDRM_OK;
    }

    @Implementation
    protected static void native_set_mirror_screen_status(int status) {
    }

    @Implementation
    protected static long native_session_initialize() {
        return ++sessions;
    }

    @Implementation
    protected int processDRMInfo(byte[] data) {
        drmInfo = data.clone();
        return data.length > 0 ? KKDRM.KKDRM_NEED_LICENSE : KKDRM.KKDRM_NOT_COMPATIBLE_DRM;
    }

    @Implementation
    protected KKDRM.LicenseRequest getLicenseRequest(byte[] keyRequestBody) {
        KKDRM.LicenseRequest request = new KKDRM.LicenseRequest();
        request.licenseURL = licenseUrl;
        request.licenseChallage = drmInfo;
        request.headers = new String[0];
        return request;
    }

    @Implementation
    protected int processLicenseResponse(byte[] license) {
        throw new IllegalStateException("no key: the stand-in takes no licence");
    }

    @Implementation
    protected static int native_session_release(long data) {
        return KKDRM.KKDRM_OK;
    }
}
