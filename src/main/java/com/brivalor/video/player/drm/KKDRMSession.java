/*
 * Runs the DRMSession life cycle on KKDRM. The constructor makes an "mspr" directory under the app
 * files dir and runs KKDRM's global setup. init creates the native session and starts the license
 * flow, and decodeEncryptedSample passes each buffer through KKDRM before queueing it to
 * MediaCodec. The license reply arrives asynchronously in keyRequestAPIListener, which hands it to
 * KKDRM and moves status to HAS_KEY.
 */
package com.brivalor.video.player.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;

import com.brivalor.toolkit.api.KKAPIListener;
import com.brivalor.toolkit.internal.api.APIBase;
import com.brivalor.video.player.drm.api.KKDRMKeyRequestAPI;

import java.io.File;
import java.util.HashMap;

public class KKDRMSession extends DRMSession {

    private KKDRM kkDRM;
    private KKDRMKeyRequestAPI keyRequestAPI;

    public KKDRMSession(Context context, String licenseServerUrl, HashMap<String, String> optionalParameters, boolean isOfflinePlayback) {
        super(context, licenseServerUrl, optionalParameters, isOfflinePlayback);

        // mkdir creates only the last path level; if it fails, the result is ignored and the path
        // is still passed to KKDRM.initialize.
        File dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "mspr");
        if (!dir.exists()) {
            dir.mkdir();
        }

        KKDRM.initialize(dir.getAbsolutePath(), licenseServerUrl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void decodeEncryptedSample(MediaCodec mediaCodec, int inputIndex, int offset, int size, long presentationTimeUs, MediaCodec.CryptoInfo cryptoInfo, int flags) {
        // The codec input buffer goes to KKDRM.decryptSample first, and the same index is then
        // queued with the plain queueInputBuffer rather than the secure variant.
        this.kkDRM.decryptSample(mediaCodec.getInputBuffer(inputIndex), offset, size, cryptoInfo);
        mediaCodec.queueInputBuffer(inputIndex, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void init() {
        status = Status.PREPARING;
        kkDRM = new KKDRM();
        requestLicense();

        // Fires right after requestLicense returns, so listeners can see onLicenseFetched or
        // onError from that same call before onInitialized.
        if (listener != null) {
            listener.onInitialized();
        }
    }

    @Override
    public void release() {
        // Nulling kkDRM makes a second release skip the native call; keyRequestAPI is cancelled
        // but its reference is kept.
        if (kkDRM != null) {
            kkDRM.release();
            kkDRM = null;
        }

        if (keyRequestAPI != null) {
            keyRequestAPI.cancel();
        }

        status = Status.IDLE;
    }

    private void dispatchError(int errorType) {
        status = Status.IDLE;
        if (listener != null) {
            listener.onError(errorType);
        }
    }

    /**
     * Runs when the license call finishes. Any exception from processLicenseResponse, a null
     * response array included, becomes CANNOT_GET_LICENSE, and its integer return is not checked.
     * onLicenseFetched runs before status becomes HAS_KEY, so getStatus inside that callback still
     * reports REQUESTING_KEY.
     */
    private KKAPIListener keyRequestAPIListener = new KKAPIListener() {
        @Override
        public void onAPIComplete() {
            try {
                kkDRM.processLicenseResponse(keyRequestAPI.getResponseData());
            } catch (Exception e) {
                dispatchError(ErrorType.CANNOT_GET_LICENSE);
                return;
            }

            if (listener != null) {
                listener.onLicenseFetched();
            }

            status = Status.HAS_KEY;
        }

        @Override
        public void onAPIError(int status) {
            dispatchError(ErrorType.CANNOT_GET_LICENSE);
        }
    };

    private byte[] getOptionalParametersInByteArray() {
        return DRMSession.getOptionalParameters(optionalParameters).getBytes();
    }

    /**
     * Acts only while status is below REQUESTING_KEY, and sets REQUESTING_KEY first, so repeated
     * calls during or after a request do nothing. A network request starts when ret is
     * KKDRM_NEED_LICENSE or the network is reachable. Otherwise KKDRM_OK goes straight to HAS_KEY
     * and a negative code dispatches UNKNOWN_ERROR. Any other positive code leaves status at
     * REQUESTING_KEY with nothing pending.
     */
    private synchronized void requestLicense() {
        if (status < Status.REQUESTING_KEY) {
            status = Status.REQUESTING_KEY;
            // psshData has to be set through setPsshData before init, because a null array throws
            // when processDRMInfo reads its length.
            int ret = kkDRM.processDRMInfo(psshData);
            if (ret == KKDRM.KKDRM_NEED_LICENSE || APIBase.isNetworkAvailable(context)) {
                // getLicenseRequest runs three times, once each for the URL, the challenge and the
                // headers; every call builds a new LicenseRequest from the same parameter bytes.
                keyRequestAPI = new KKDRMKeyRequestAPI(kkDRM.getLicenseRequest(getOptionalParametersInByteArray()).licenseURL);
                keyRequestAPI.setAPIListener(keyRequestAPIListener);
                keyRequestAPI.start(kkDRM.getLicenseRequest(getOptionalParametersInByteArray()).licenseChallage, kkDRM.getLicenseRequest(getOptionalParametersInByteArray()).headers);
            } else if (ret == KKDRM.KKDRM_OK) {
                if (listener != null) {
                    listener.onLicenseFetched();
                }
                status = Status.HAS_KEY;
            } else if (ret < KKDRM.KKDRM_OK) {
                dispatchError(ErrorType.UNKNOWN_ERROR);
            }
        }
    }
}
