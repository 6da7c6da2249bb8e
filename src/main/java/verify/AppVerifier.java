package verify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.RequestObjectParam;

import errors.ErrorCodes;
import errors.ErrorInfo;

/**
 * Verifies this app and signs request objects for the OIDC flow through the LOLa secure API of
 * the signed-in client (set by AuthClient when LOLa is initialised).
 */
public class AppVerifier {
    private static final AppVerifier instance = new AppVerifier();

    @Nullable
    private LOLaApi api;

    private AppVerifier() {
    }

    public static AppVerifier getInstance() {
        return instance;
    }

    public void setApi(@Nullable LOLaApi api) {
        this.api = api;
    }

    /**
     * Forgets the cached verification and MDN of the current flow.
     */
    public void clear() {
        if (api != null) {
            api.clearCache();
        }
    }

    public VerifyResult verifyApplication() {
        if (api == null) {
            return new VerifyResult(ErrorCodes.INTERNAL_ERROR);
        }
        try {
            api.verifyApplication();
            return new VerifyResult(ErrorCodes.SUCCESS);
        } catch (RuntimeException e) {
            return new VerifyResult(ErrorCodes.INTERNAL_ERROR);
        }
    }

    /**
     * Looks the subscriber up by the carrier network; only a mobile network can be checked.
     */
    public VerifyResult check(int networkType) {
        if (api == null) {
            return new VerifyResult(ErrorCodes.INTERNAL_ERROR);
        }
        try {
            api.getMdnByIP(networkType);
            return new VerifyResult(ErrorCodes.SUCCESS);
        } catch (RuntimeException e) {
            return new VerifyResult(ErrorCodes.NEED_DELETE_DATA);
        }
    }

    public RequestObjectResponse createRequestObject(@NonNull RequestObjectParam param, int lifetimeSecond) {
        if (api == null) {
            return new RequestObjectResponse(ErrorCodes.REQUEST_OBJECT_ERROR, null);
        }
        try {
            return new RequestObjectResponse(ErrorCodes.SUCCESS, api.createRequestObject(param, lifetimeSecond));
        } catch (RuntimeException e) {
            return new RequestObjectResponse(ErrorCodes.REQUEST_OBJECT_ERROR, null);
        }
    }

    public static class VerifyResult {
        public final ErrorInfo errorInfo;

        public VerifyResult(ErrorInfo errorInfo) {
            this.errorInfo = errorInfo;
        }
    }

    public static class RequestObjectResponse {
        public final ErrorInfo result;
        @Nullable
        public final String requestObject;

        public RequestObjectResponse(ErrorInfo result, @Nullable String requestObject) {
            this.result = result;
            this.requestObject = requestObject;
        }
    }
}
