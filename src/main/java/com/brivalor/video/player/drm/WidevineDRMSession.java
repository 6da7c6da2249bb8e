/*
 * Runs a DRMSession on Android MediaDrm. init opens a DRM session, provisioning the device first
 * when MediaDrm demands it, and wraps the session in a MediaCrypto for the codec before requesting
 * keys. Keys come from the license server through WidevineKeyRequestAPI or, with no network, from
 * a key set id stored in SharedPreferences under the text form of psshData. keyRequestAPIListener
 * hands the server reply to MediaDrm and saves any returned key set id. MediaDrm key-expired and
 * key-required events call requestLicense again, and samples are queued with
 * queueSecureInputBuffer so the codec decrypts them.
 */
package com.brivalor.video.player.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;

import com.brivalor.toolkit.api.KKAPIListener;
import com.brivalor.toolkit.internal.api.APIBase;
import com.brivalor.video.player.drm.api.WidevineKeyRequestAPI;
import com.brivalor.video.player.drm.api.WidevineProvisionRequestAPI;

import app.stream.DebugLog;

import java.util.Arrays;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WidevineDRMSession extends DRMSession {

    private MediaDrm mediaDrm;
    private WidevineProvisionRequestAPI provisionRequestAPI;
    private WidevineKeyRequestAPI keyRequestAPI;
    private byte[] widevineSessionId;
    /**
     * Maps Arrays.toString(psshData), for example "[1, 2, 3]", to the Base64 text of a key set id
     * returned by provideKeyResponse.
     */
    private SharedPreferences widevinePrefs;

    public WidevineDRMSession(Context context, String licenseServerUrl, HashMap<String, String> optionalParameters, boolean isOfflinePlayback) {
        super(context, licenseServerUrl, optionalParameters, isOfflinePlayback);
        widevinePrefs = context.getSharedPreferences("pref_widevine", Context.MODE_PRIVATE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public synchronized void init() {
        status = Status.PREPARING;
        try {
            mediaDrm = new MediaDrm(DRMManager.WIDEVINE_UUID);
            mediaDrm.setOnEventListener(mediaDrmEventListener);
        } catch (UnsupportedSchemeException e) {
            dispatchError(ErrorType.UNKNOWN_ERROR);
            return;
        }

        // openSession is retried with no delay or limit while it throws ResourceBusyException.
        // NotProvisionedException instead starts a provisioning request and returns, and
        // provisionRequestAPIListener finishes the setup.
        boolean retry = true;
        while (retry) {
            try {
                widevineSessionId = mediaDrm.openSession();
                retry = false;
            } catch (NotProvisionedException e) {
                MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
                provisionRequestAPI = new WidevineProvisionRequestAPI();
                provisionRequestAPI.setAPIListener(provisionRequestAPIListener);
                provisionRequestAPI.start(provisionRequest.getDefaultUrl(), provisionRequest.getData());
                return;
            } catch (ResourceBusyException e) {
                retry = true;
            }
        }

        try {
            // getMediaCrypto returns null until this succeeds, so a codec can only be configured
            // with it after onInitialized.
            mediaCrypto = new MediaCrypto(DRMManager.WIDEVINE_UUID, widevineSessionId);
        } catch (MediaCryptoException e) {
            dispatchError(ErrorType.UNKNOWN_ERROR);
            return;
        }

        // Without psshData the session stops with PSSH_IS_NULL and status IDLE, although the
        // MediaDrm session and MediaCrypto already exist.
        if (psshData != null) {
            requestLicense();
        } else {
            dispatchError(ErrorType.PSSH_IS_NULL);
        }
    }

    @Override
    public void decodeEncryptedSample(MediaCodec mediaCodec, int inputIndex, int offset, int size, long presentationTimeUs, MediaCodec.CryptoInfo cryptoInfo, int flags) {
        // The size argument is not used; cryptoInfo describes the sample layout, and the codec
        // decrypts through the MediaCrypto it was configured with.
        mediaCodec.queueSecureInputBuffer(inputIndex, offset, cryptoInfo, presentationTimeUs, flags);
    }

    @Override
    public void release() {
        if (mediaDrm != null) {
            if (widevineSessionId != null) {
                mediaDrm.closeSession(widevineSessionId);
                mediaDrm.release();
                widevineSessionId = null;
            }
            mediaDrm = null;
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
     * Asks MediaDrm for a key request on psshData with the AVC mime type, passing
     * optionalParameters both to MediaDrm and to WidevineKeyRequestAPI. A NotProvisionedException
     * is only printed, so no error reaches the listener.
     */
    private void executeKeyRequest(int keyType) {
        try {
            MediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(widevineSessionId, psshData, MediaFormat.MIMETYPE_VIDEO_AVC, keyType, optionalParameters);
            keyRequestAPI = new WidevineKeyRequestAPI(licenseServerUrl, optionalParameters);
            keyRequestAPI.setAPIListener(keyRequestAPIListener);
            keyRequestAPI.start(keyRequest.getData());
        } catch (NotProvisionedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while status is below REQUESTING_KEY. It sets PREPARED and fires onInitialized
     * before any key exists. With a network, local files get an offline key request and everything
     * else a streaming one. Without a network, a stored key set is restored if there is one;
     * otherwise an offline request is still attempted.
     */
    private synchronized void requestLicense() {
        if (status < Status.REQUESTING_KEY) {
            status = Status.PREPARED;

            if (listener != null) {
                listener.onInitialized();
            }

            if (APIBase.isNetworkAvailable(context)) {
                if (this.isLocalFile) {
                    executeKeyRequest(MediaDrm.KEY_TYPE_OFFLINE);
                } else {
                    executeKeyRequest(MediaDrm.KEY_TYPE_STREAMING);
                }
            } else {
                byte[] offlineLicense = Base64.decode(widevinePrefs.getString(Arrays.toString(psshData), ""), Base64.DEFAULT);
                // A non-empty array is a key set id saved earlier by keyRequestAPIListener for the
                // same psshData; restoreKeys loads it into the session without a server call.
                if (offlineLicense.length > 0) {
                    mediaDrm.restoreKeys(widevineSessionId, offlineLicense);

                    if (listener != null) {
                        listener.onLicenseFetched();
                    }

                    status = Status.HAS_KEY;
                } else {
                    executeKeyRequest(MediaDrm.KEY_TYPE_OFFLINE);
                }
            }
        }
    }

    /**
     * Both events go through requestLicense, whose status guard starts a request only while status
     * is below REQUESTING_KEY.
     */
    private MediaDrm.OnEventListener mediaDrmEventListener = new MediaDrm.OnEventListener() {
        @Override
        public void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
            if (event == MediaDrm.EVENT_KEY_EXPIRED) {
                DebugLog.logDebug("EVENT_KEY_EXPIRED");
                if (psshData != null) {
                    requestLicense();
                }
            } else if (event == MediaDrm.EVENT_KEY_REQUIRED) {
                DebugLog.logDebug("EVENT_KEY_REQUIRED");
                if (psshData != null) {
                    requestLicense();
                }
            }
        }
    };

    /**
     * provideKeyResponse returns a key set id for offline keys, and a non-empty one is saved so a
     * later session without network can restore it. Any exception, a null response included,
     * becomes CANNOT_GET_LICENSE. onLicenseFetched runs before status becomes HAS_KEY.
     */
    private KKAPIListener keyRequestAPIListener = new KKAPIListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onAPIComplete() {
            try {
                byte[] offlineLicense = mediaDrm.provideKeyResponse(widevineSessionId, keyRequestAPI.getResponseData());
                if (offlineLicense != null && offlineLicense.length > 0) {
                    widevinePrefs.edit().putString(Arrays.toString(psshData), Base64.encodeToString(offlineLicense, Base64.DEFAULT)).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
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

    /**
     * Finishes the setup init left off: it gives the provisioning reply to MediaDrm, opens the
     * session, builds MediaCrypto and then requests keys if psshData is set. Unlike init, a null
     * psshData dispatches no error here. Any exception, including ResourceBusyException from
     * openSession, reports CANNOT_GET_PROVISION.
     */
    private KKAPIListener provisionRequestAPIListener = new KKAPIListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onAPIComplete() {
            try {
                mediaDrm.provideProvisionResponse(provisionRequestAPI.getResponseData());
                widevineSessionId = mediaDrm.openSession();
                mediaCrypto = new MediaCrypto(DRMManager.WIDEVINE_UUID, widevineSessionId);

                if (psshData != null) {
                    requestLicense();
                }

                status = Status.PREPARED;

                if (listener != null) {
                    listener.onInitialized();
                }
            } catch (Exception e) {
                dispatchError(ErrorType.CANNOT_GET_PROVISION);
            }
        }

        @Override
        public void onAPIError(int status) {
            dispatchError(ErrorType.CANNOT_GET_PROVISION);
        }
    };
}
