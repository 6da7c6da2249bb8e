/*
 * Builds OIDC authorization URLs with PKCE and keeps the per-request values needed to check the
 * response. The caller supplies an OidcRequestConfig and then calls buildAuthUrl or
 * buildAuthUrlWithRequest. Both methods fill defaults for empty config fields, generate state,
 * nonce and code verifier with SecureRandom, and derive the S256 challenge. They then store state,
 * codeVerifier and redirectUri in public fields. isValidState later compares a returned state with
 * the stored one, and reset and clearRequestData null the stored values. Failures return an
 * OidcRequestResult holding an error code and a null URL instead of throwing.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.lola.secure.RequestObjectParam;

import app.config.AppMetadata;
import app.config.DebugLog;
import errors.ErrorCodes;
import errors.ErrorInfo;
import verify.AppVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * OIDC の認可 URL を構築するクラス。
 * Request Object を含む認可 URL の生成も行う。
 * 依存: RequestObjectParam, AppVerifier
 */
public class OidcAuthRequest {

    public Activity activity;
    public OidcRequestConfig config;
    /**
     * Set by the build methods and compared by isValidState; it is null until a build gets past
     * its generation checks, and null again after reset.
     */
    public String state;
    /**
     * OidcParamHelper.validateParam requires this to be non-empty, together with codeVerifier and
     * redirectUri.
     */
    public String requestUrl;
    /**
     * The verifier whose S256 challenge went into the last URL built; the verifier itself is never
     * placed in the URL.
     */
    public String codeVerifier;
    /**
     * Holds the raw redirect URI after buildAuthUrl but the URL-encoded form after
     * buildAuthUrlWithRequest.
     */
    public String redirectUri;

    /**
     * OidcAuthRequest のインスタンスを生成します。
     *
     * @param activity アクティビティ
     * @param config OIDC リクエスト設定
     */
    public OidcAuthRequest(final Activity activity, final OidcRequestConfig config) {
        // new instance
        this.activity = activity;
        this.config = config;
    }

    /**
     * Code Verifier に対応する Code Challenge を生成します。
     *
     * @param codeVerifier Code Verifier
     * @return Code Challenge 文字列、またはエラー時は null
     */
    public static String computeCodeChallenge(final String codeVerifier) {
        // create codeChallenge = Base64(sha256(codeVerifier))
        try {
            // Example: the 86-character verifier hashes to 32 bytes, which unpadded URL-safe
            // Base64 turns into 43 characters. The verifier contains only Base64url characters, so
            // ISO-8859-1 gives one byte per character. Either checked exception returns null,
            // which the build methods treat as failure.
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(codeVerifier.getBytes("ISO_8859_1"));
            byte[] digest = sha256.digest();
            return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            DebugLog.logError(e.getMessage());
            return null;
        }
    }

    /**
     * 認可リクエストを解放します。
     */
    public void reset(){
        DebugLog.logTrace("");
        // After reset, config is null, so the build methods and createAssertion throw
        // NullPointerException until a new config is assigned. isValidState returns false because
        // state is null.
        activity = null;
        config = null ;
        state  = null;
        DebugLog.logDebug("");
    }

    /**
     * リクエストデータを解放します。
     */
    public void clearRequestData() {
        DebugLog.logTrace("");
        requestUrl = null;
        codeVerifier = null;
        redirectUri = null;
        DebugLog.logDebug("");
    }

    /**
     * OIDC フローに必要な乱数文字列を生成します。
     *
     * @param numBytes 乱数のバイト長
     * @return Base64 エンコードされた乱数文字列
     */
    public final String generateRandomToken(final int numBytes) {
        // A new SecureRandom fills numBytes bytes. The encoding drops padding and line breaks and
        // uses '-' and '_', so the token fits a query string unescaped. The length is
        // ceil(numBytes*4/3): 128 bytes give 171 characters and 64 give 86. A numBytes of zero
        // gives an empty token.
        byte[] randomBytes = new byte[numBytes];
        SecureRandom random = new SecureRandom();
        random.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Code Verifier 用の乱数文字列を生成します。
     *
     * @return Code Verifier 文字列
     */
    public final String generateCodeVerifier() {
        return generateRandomToken(64);
    }

    /**
     * 認可URLを生成します。パラメータは引数とデフォルト値からも設定されます。
     *
     * @param clientId OIDC クライアントID
     * @return Oidc リクエスト結果
     */
    public OidcRequestResult buildAuthUrl(String clientId) {
        // パラメータ取得
        String prompt = AppMetadata.isNotEmpty(config.prompt) ?
                config.prompt : "select_account";
        // Each empty config value falls back to a fixed default. An empty redirectUri is built by
        // placing hostPrefix before, and pathSuffix after, a fixed host and path.
        String redirectUri = AppMetadata.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.hostPrefix + "ul.auth.example/net/lola/hny_rt_lola/" + config.pathSuffix;
        String scope = AppMetadata.isNotEmpty(config.scope) ?
                config.scope : "openid";
        String cocoaParam = AppMetadata.isNotEmpty(config.cocoaParam) ?
                config.cocoaParam : "atloginseqoff_true";
        // An empty maxAge means no max_age parameter is added.
        String maxAge = AppMetadata.isNotEmpty(config.maxAge) ?
                config.maxAge : "";

        // 基本パラメータ生成（state / code challenge）
        String state = generateRandomToken(128);
        // Of the generators, only computeCodeChallenge can return null. Any failed check returns
        // before the instance fields change.
        if (!AppMetadata.isNotEmpty(state)) {
            DebugLog.logDebug("state invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }
        // A nonce set in the config is reused as given; otherwise a fresh 171-character token is
        // made per call.
        String nonce = AppMetadata.isNotEmpty(config.nonce) ?
                config.nonce : generateRandomToken(128);
        if (!AppMetadata.isNotEmpty(nonce)) {
            DebugLog.logDebug("nonce invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }
        String codeVerifier = generateCodeVerifier();
        if (!AppMetadata.isNotEmpty(codeVerifier)) {
            DebugLog.logDebug("codeVerifier invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!AppMetadata.isNotEmpty(codeChallenge)) {
            DebugLog.logDebug("codeChallenge invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }

        // リクエストごとに生成される項目をそれぞれ保存
        this.state = state;
        this.codeVerifier = codeVerifier;
        this.redirectUri = redirectUri;

        // 認可エンドポイント準備
        String authEndpoint = config.authEndpoint;
        // Makes the endpoint end in a separator before targeturl is added. An endpoint without '?'
        // gets '?', one with a query gets '&', and one already ending in '?' or '&' is kept. The
        // endpoint must be non-empty, because substring(length - 1) throws on an empty string.
        String lastChar = authEndpoint.substring(authEndpoint.length() - 1);
        if (!lastChar.equals("?") && !lastChar.equals("&")){
            if (authEndpoint.contains("?")){
                authEndpoint += "&";
            } else {
                authEndpoint += "?";
            }
        }

        // URL文字列生成
        String authUrl =
                "&response_type=code&client_id=" + clientId +
                "&redirect_uri=" + redirectUri +
                "&scope=" + scope +
                "&state=" + state +
                "&prompt=" + prompt +
                "&code_challenge=" + codeChallenge +
                "&code_challenge_method=S256&nonce="+ nonce +
                "&cocoa_param="+ cocoaParam;
        if (AppMetadata.isNotEmpty(maxAge)){
            authUrl += "&max_age=" + maxAge;
        }

        // 現在の環境の認可URL取得
        Object defaultUrl = AppMetadata.getServerEnv(OidcUrls.authUrls, config.environment);
        // A null environment URL ends the build with OIDC_URL_ERROR, but state, codeVerifier and
        // redirectUri have already been stored above.
        if (null == defaultUrl){
            DebugLog.logDebug("");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }
        try{
            // The parameter string starts with '&' because the environment URL already has a
            // query. The combined URL is percent-encoded as a whole and becomes the single
            // targeturl value, so endpoint E yields E?targeturl=<encoded URL>. Parameters are not
            // encoded individually here.
            authUrl = authEndpoint
                    + "targeturl="
                    + URLEncoder.encode(defaultUrl + authUrl,"UTF-8");
        }catch(UnsupportedEncodingException e){
            DebugLog.logDebug(e.getMessage());
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR,null);
        }

        DebugLog.logWarning("state=" + this.state
                + " nonce=" + nonce);
        DebugLog.logDebug("url="+authUrl);

        return new OidcRequestResult(ErrorCodes.OIDC_URL_OK,authUrl);
    }

    /**
     * Request Object を挿入した認可 URL を組み立てます。
     *
     * @param clientId OIDC クライアントID
     * @param requestObjectLifetimeSecond Request Object の有効期限（秒）
     * @return Oidc リクエスト結果
     */
    public OidcRequestResult buildAuthUrlWithRequest(String clientId, final int requestObjectLifetimeSecond) {
        // Unlike buildAuthUrl, this ignores authEndpoint. It appends individually encoded
        // parameters straight onto the environment URL, plus an optional request object from
        // AppVerifier.
        DebugLog.logTrace("");

        // パラメータ取得
        String prompt = AppMetadata.isNotEmpty(config.prompt) ?
                config.prompt : "select_account";
        String redirectUri = AppMetadata.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.hostPrefix + "ul.auth.example/net/lola/hny_rt_lola/" + config.pathSuffix;
        String scope = AppMetadata.isNotEmpty(config.scope) ?
                config.scope : "openid";
        String cocoaParam = AppMetadata.isNotEmpty(config.cocoaParam) ?
                config.cocoaParam : "atloginseqoff_true";
        String maxAge = AppMetadata.isNotEmpty(config.maxAge) ?
                config.maxAge : "";

        // 基本パラメータ生成（state / code challenge）
        String state = generateRandomToken(128);
        if (!AppMetadata.isNotEmpty(state)) {
            DebugLog.logDebug("state invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }
        String nonce = AppMetadata.isNotEmpty(config.nonce) ?
                config.nonce : generateRandomToken(128);
        if (!AppMetadata.isNotEmpty(nonce)) {
            DebugLog.logDebug("nonce invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }
        String codeVerifier = generateCodeVerifier();
        if (!AppMetadata.isNotEmpty(codeVerifier)) {
            DebugLog.logDebug("codeVerifier invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!AppMetadata.isNotEmpty(codeChallenge)) {
            DebugLog.logDebug("codeChallenge invalid");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }

        // Request Object 生成（有効時のみ）
        String requestObject = "";
        // A REQUEST_OBJECT_ERROR result is passed straight back to the caller. Any other code with
        // an empty object simply leaves the request parameter out. The raw redirect URI is the one
        // given to RequestObjectParam.
        if (this.config.useRequestObject) {
            RequestObjectParam requestObjectParam = new RequestObjectParam(redirectUri, state, codeChallenge, "S256");
            AppVerifier.RequestObjectResponse requestObjectReturn =
                    AppVerifier.getInstance().createRequestObject(requestObjectParam, requestObjectLifetimeSecond);
            if (ErrorCodes.REQUEST_OBJECT_ERROR.getCode() == requestObjectReturn.result.getCode()) {
                return new OidcRequestResult(requestObjectReturn.result, null);
            }
            if (AppMetadata.isNotEmpty(requestObjectReturn.requestObject)) {
                requestObject = requestObjectReturn.requestObject;
            }
        }

        String clientIdEncode;
        String promptEncode;
        String redirectUriEncode;
        String scopeEncode;
        String cocoaParamEncode;
        String nonceEncode;
        try {
            // パラメータをURLエンコード
            clientIdEncode = URLEncoder.encode(clientId, "UTF-8");
            promptEncode = URLEncoder.encode(prompt, "UTF-8");
            redirectUriEncode = URLEncoder.encode(redirectUri, "UTF-8");
            scopeEncode = URLEncoder.encode(scope, "UTF-8");
            cocoaParamEncode = URLEncoder.encode(cocoaParam, "UTF-8");
            if (AppMetadata.isNotEmpty(maxAge)) {
                maxAge = URLEncoder.encode(config.maxAge, "UTF-8");
            }
            nonceEncode = URLEncoder.encode(nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.logDebug(e.getMessage());
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }

        // リクエストごとに生成される項目をそれぞれ保存
        this.state = state;
        this.codeVerifier = codeVerifier;
        this.redirectUri = redirectUriEncode;

        // 現在の環境の認可URL取得
        Object defaultUriValue = AppMetadata.getServerEnv(OidcUrls.authUrls, this.config.environment);
        // The field updates above also precede this check, so an unknown environment leaves the
        // new state and verifier stored.
        if (null == defaultUriValue) {
            DebugLog.logDebug("");
            return new OidcRequestResult(ErrorCodes.OIDC_URL_ERROR, null);
        }
        String defaultUri = String.valueOf(defaultUriValue);
        DebugLog.logWarning("defaultURI=" + defaultUri);

        // URL文字列生成
        String authUrl = defaultUri
                + "&response_type=code"
                + "&client_id=" + clientIdEncode
                + "&redirect_uri=" + redirectUriEncode
                + "&scope=" + scopeEncode
                + "&state=" + state
                + "&prompt=" + promptEncode
                + "&code_challenge=" + codeChallenge
                + "&code_challenge_method=S256"
                + "&nonce=" + nonceEncode
                + "&cocoa_param=" + cocoaParamEncode;
        if (AppMetadata.isNotEmpty(maxAge)) {
            authUrl += "&max_age=" + maxAge;
        }
        if (AppMetadata.isNotEmpty(requestObject)) {
            authUrl += "&request=" + requestObject;
        }

        DebugLog.logWarning("state=" + this.state
                + " nonce=" + nonceEncode);

        DebugLog.logDebug("url="+authUrl);

        return new OidcRequestResult(ErrorCodes.OIDC_URL_OK, authUrl);
    }

    /**
     * Request Object に埋め込む assertion 値を生成します。
     *
     * @param requestObjectLifetimeSecond Request Object の有効期限（秒）
     * @return assertion 文字列、または空文字
     */
    public String createAssertion(final int requestObjectLifetimeSecond) {
        // Generates its own state, verifier and challenge the same way as the build methods but
        // stores none of them. Any failed step returns an empty string; otherwise whatever
        // requestObject AppVerifier reports is returned.
        DebugLog.logTrace("");

        String redirectUri = AppMetadata.isNotEmpty(config.redirectUri) ?
                config.redirectUri : "https://" + config.hostPrefix + "ul.auth.example/net/lola/hny_rt_lola/" + config.pathSuffix;

        // 初回認証フェーズと同一のstate, code challenge生成処理
        String state = generateRandomToken(128);
        if (!AppMetadata.isNotEmpty(state)) {
            DebugLog.logDebug("state invalid");
            return "";
        }
        String codeVerifier = generateCodeVerifier();
        if (!AppMetadata.isNotEmpty(codeVerifier)) {
            DebugLog.logDebug("codeVerifier invalid");
            return "";
        }
        String codeChallenge = computeCodeChallenge(codeVerifier);
        if (!AppMetadata.isNotEmpty(codeChallenge)) {
            DebugLog.logDebug("codeChallenge invalid");
            return "";
        }

        RequestObjectParam requestObjectParam = new RequestObjectParam(redirectUri, state, codeChallenge, "S256");
        String assertion = AppVerifier.getInstance().createRequestObject(requestObjectParam, requestObjectLifetimeSecond).requestObject;
        DebugLog.logDebug("assertion="+assertion);

        return assertion;
    }

    /**
     * 受け取った state が発行済みのものと一致するかを判定します。
     *
     * @param stateCandidate 判定対象の state 値
     * @return 発行済み state と一致する場合は true
     */
    public boolean isValidState(final String stateCandidate) {
        // Null or empty candidates are rejected. Before any build, or after reset, the stored
        // state is null, so equals returns false for every candidate.
        if (!AppMetadata.isNotEmpty(stateCandidate)) {
            return false;
        }
        return stateCandidate.equals(state);
    }

    /**
     * Leaves activity and config null, so config must be assigned before any build method or
     * createAssertion.
     */
    public OidcAuthRequest() {
    }

    // OIDCリクエスト時のコンフィグ保持クラス
    public static class OidcRequestConfig {
        public String authEndpoint;
        /**
         * Read only by buildAuthUrlWithRequest; OidcParamHelper.resetParam sets it to true.
         */
        public boolean useRequestObject;
        public String prompt;
        public String cocoaParam;
        public String scope;
        public String redirectUri;
        public String nonce;
        public String maxAge;
        public String hostPrefix;
        public String pathSuffix;
        /**
         * Passed with OidcUrls.authUrls to AppMetadata.getServerEnv; the map has entries for
         * release, test_k1 and test_k3.
         */
        public String environment;
    }

    public static class OidcRequestResult {
        /**
         * Every error return in the build methods pairs an error code with a null URL; only
         * OIDC_URL_OK comes with a URL.
         */
        public ErrorInfo resultCode;
        public String resultUrl;

        /**
         * OIDCリクエスト結果を保持するコンストラクタ。
         *
         * @param resultCode エラーコード
         * @param resultUrl 認可 URL（成功時のみ）
         */
        public OidcRequestResult(@NonNull final ErrorInfo resultCode, @Nullable final String resultUrl) {
            this.resultCode = resultCode;
            this.resultUrl = resultUrl;
        }
    }
}
