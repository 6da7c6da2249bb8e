package app.authcore;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.lola.client.oidc.OidcAuthRequest;
import com.lanretix.android.lola.client.oidc.OidcManager;
import com.lanretix.android.lola.client.oidc.OidcParamHelper;
import com.lanretix.android.lola.client.oidc.OidcUrls;
import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.TokenRequestParam;
import com.lanretix.android.lola.secure.TokenResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.auth.AuthFacade;
import app.config.AppMetadata;
import app.config.DebugLog;
import errors.ErrorCodes;
import errors.ErrorInfo;
import verify.AppVerifier;

/**
 * The au ID (LOLa) client behind AuthFacade: one per process. Sign-in runs the OIDC authorization
 * code flow of OidcManager (browser, redirect, PKCE); the code is exchanged for tokens, and tokens
 * are refreshed, through the LOLa secure API, which also keeps the refresh token.
 *
 * Network work runs on a worker thread; every callback and listener is called on the main thread.
 * Codes of the results: 0 success, the ErrorCodes of the flow otherwise (6 no network, 9 internal,
 * 52 code or refresh token refused, 54 user cancel, 55 forced cancel, ...).
 *
 * The environment is the manifest's LOLa_aEnv meta-data; the system property {@code auid.provider.url}
 * adds an environment "local" whose authorization and connectivity-check URLs are on that server,
 * and selects it.
 */
public class AuthClient {
    public static final String PROVIDER_URL_PROPERTY = "auid.provider.url";
    public static final String LOCAL_ENVIRONMENT = "local";
    private static final String AUTH_PATH = "/net/id/hny_oidc_rt_net/cca?ID=OIDCAcpt";
    private static final String VERSION_PATH = "/res/LOLa/resources/Android/latest_version.json";

    private static final AuthClient instance = new AuthClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lola-auth");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    @Nullable
    private LOLaApi api;
    @Nullable
    private String clientId;
    @Nullable
    private Context appContext;
    @NonNull
    private AuthFacade.AuthResult lastResult = result(ErrorCodes.SUCCESS);

    private AuthClient() {
    }

    public static AuthClient getInstance() {
        return instance;
    }

    /**
     * Creates the secure API of the client; any later call needs it. A second init replaces the
     * first.
     */
    public synchronized AuthFacade.AuthResult init(@NonNull Context context, @NonNull String clientId) {
        appContext = context.getApplicationContext();
        if (!AppMetadata.isNotEmpty(clientId)) {
            return remember(result(ErrorCodes.INTERNAL_ERROR));
        }
        String environment = environment(appContext);
        try {
            api = LOLaApi.create(clientId, AppMetadata.buildUserAgent(environment));
        } catch (RuntimeException | LinkageError e) {
            DebugLog.logError("LOLa API not available: " + e);
            api = null;
            return remember(new AuthFacade.AuthResult(ErrorCodes.INTERNAL_ERROR.getCode(),
                    "The LOLa secure API is not available: " + e.getMessage()));
        }
        this.clientId = clientId;
        AppVerifier.getInstance().setApi(api);
        return remember(result(ErrorCodes.SUCCESS));
    }

    /** Result of the last call. */
    public AuthFacade.AuthResult getResult() {
        return lastResult;
    }

    /** Whether a refresh token is kept. */
    public boolean isLoggedIn() {
        LOLaApi current = api;
        return current != null && current.hasRefreshToken();
    }

    /**
     * Starts the browser sign-in. The returned result is 0 when the flow started; the callback
     * then gets the redirect URI or the error of the flow.
     */
    public AuthFacade.AuthResult signIn(@NonNull Activity activity,
                                        @Nullable AuthFacade.AuthConfig config,
                                        @NonNull AuthFacade.AuthCallback callback,
                                        @Nullable AuthFacade.AuthExtras extras) {
        if (api == null || clientId == null) {
            return remember(result(ErrorCodes.INTERNAL_ERROR));
        }
        OidcAuthRequest.OidcRequestConfig oidcConfig = new OidcAuthRequest.OidcRequestConfig();
        OidcParamHelper.resetParam(config, oidcConfig);
        oidcConfig.environment = environment(activity);
        oidcConfig.hostPrefix = AppMetadata.getAlinkPrefix(activity);
        if (oidcConfig.hostPrefix == null) {
            oidcConfig.hostPrefix = "";
        }
        oidcConfig.pathSuffix = activity.getPackageName();
        oidcConfig.authEndpoint = "";
        final String id = clientId;
        OidcManager.AuthCallback oidcCallback = new OidcManager.AuthCallback() {
            @Override
            public void onSuccess(Uri uri) {
                main.post(() -> callback.onSuccess(uri));
            }

            @Override
            public void onFailure(OidcManager.AuthError authError) {
                AuthFacade.AuthResult error = describe(authError);
                remember(error);
                main.post(() -> callback.onError(error));
            }
        };
        synchronized (OidcManager.getInstance().mLockAuthenticationState) {
            OidcManager.getInstance().setAuthenticationState(OidcManager.AuthenticationState.BEFORE_DISPLAYING_BROWSER);
        }
        worker.execute(() -> OidcManager.getInstance().startAuthentication(activity, id, oidcConfig, oidcCallback, null));
        return remember(result(ErrorCodes.SUCCESS));
    }

    /**
     * Exchanges the code the last sign-in brought back for tokens. The listener gets the tokens,
     * or onFinished with the error.
     */
    public AuthFacade.AuthResult authorize(@Nullable AuthFacade.AuthSession session,
                                           @NonNull AuthFacade.AuthListener listener) {
        LOLaApi current = api;
        if (current == null) {
            return remember(result(ErrorCodes.INTERNAL_ERROR));
        }
        ErrorInfo valid = OidcParamHelper.validateParam(session);
        if (valid.getCode() != ErrorCodes.NO_ERROR.getCode()) {
            return remember(result(valid));
        }
        OidcAuthRequest request = OidcManager.getInstance().getOidcParam();
        TokenRequestParam param = new TokenRequestParam(request.requestUrl, request.codeVerifier, decode(request.redirectUri));
        OidcManager.getInstance().deleteData();
        worker.execute(() -> deliver(() -> current.getAuthToken(param), listener));
        return remember(result(ErrorCodes.SUCCESS));
    }

    /**
     * Exchanges a code that came back outside the browser flow (no verifier).
     */
    public AuthFacade.AuthResult authorizeWithCode(@NonNull Context context, @NonNull String code) {
        return remember(result(ErrorCodes.OIDC_PARAM_ERROR));
    }

    /**
     * Refreshes the tokens with the kept refresh token.
     */
    public AuthFacade.AuthResult refreshToken(@NonNull AuthFacade.AuthListener listener) {
        LOLaApi current = api;
        if (current == null) {
            return remember(result(ErrorCodes.INTERNAL_ERROR));
        }
        if (!current.hasRefreshToken()) {
            return remember(result(ErrorCodes.FORCED_CANCEL));
        }
        worker.execute(() -> deliver(current::refreshAuthToken, listener));
        return remember(result(ErrorCodes.SUCCESS));
    }

    /**
     * Registering another client is not part of this app's flows.
     */
    public AuthFacade.AuthResult register(@NonNull AuthFacade.AuthListener listener) {
        return remember(result(ErrorCodes.INTERNAL_ERROR));
    }

    /** Forgets the tokens and any flow in progress. */
    public void reset() {
        OidcManager.getInstance().deleteData();
        LOLaApi current = api;
        if (current != null) {
            current.clearCache();
            current.clearCachedMdn();
        }
    }

    private interface TokenCall {
        TokenResponse call();
    }

    private void deliver(TokenCall call, AuthFacade.AuthListener listener) {
        TokenResponse response;
        try {
            response = call.call();
        } catch (RuntimeException e) {
            AuthFacade.AuthResult error = new AuthFacade.AuthResult(ErrorCodes.INVALID_CODE.getCode(),
                    e.getMessage() == null ? ErrorCodes.INVALID_CODE.getMessage() : e.getMessage());
            remember(error);
            main.post(() -> listener.onFinished(error));
            return;
        }
        remember(result(ErrorCodes.SUCCESS));
        main.post(() -> listener.onTokenReceived(response.getAccessToken(), response.getExpiresIn(),
                nonNull(response.getIdToken()), nonNull(response.getAuoneToken()), nonNull(response.getAuoneUrl())));
    }

    private static String environment(Context context) {
        String providerUrl = System.getProperty(PROVIDER_URL_PROPERTY);
        if (AppMetadata.isNotEmpty(providerUrl)) {
            String base = providerUrl.endsWith("/") ? providerUrl.substring(0, providerUrl.length() - 1) : providerUrl;
            OidcUrls.authUrls.put(LOCAL_ENVIRONMENT, base + AUTH_PATH);
            OidcUrls.latestVersionUrls.put(LOCAL_ENVIRONMENT, base + VERSION_PATH);
            return LOCAL_ENVIRONMENT;
        }
        String env = AppMetadata.getEnvironment(context);
        return AppMetadata.isNotEmpty(env) ? env : "release";
    }

    private static String decode(String value) {
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String nonNull(@Nullable String s) {
        return s == null ? "" : s;
    }

    private static AuthFacade.AuthResult describe(OidcManager.AuthError authError) {
        String message = authError.errorInfo.getMessage();
        if (AppMetadata.isNotEmpty(authError.errorDescription)) {
            message = message + " (" + authError.error + ": " + authError.errorDescription + ")";
        }
        return new AuthFacade.AuthResult(authError.errorInfo.getCode(), message);
    }

    private static AuthFacade.AuthResult result(ErrorInfo info) {
        return new AuthFacade.AuthResult(info.getCode(), info.getMessage());
    }

    private synchronized AuthFacade.AuthResult remember(AuthFacade.AuthResult result) {
        lastResult = result;
        return result;
    }
}
