/*
 * Runs one OIDC authorization flow at a time through a single shared instance. startAuthentication
 * checks the network unless a prepare has finished, verifies the app, picks Custom Tabs or a
 * WebView, builds the authorization URL and launches the browser activity. The redirect comes back
 * through finishAuthentication, which checks the error parameters, state and code, then ends in
 * finishSuccess or finishFailed; these deliver to the AuthCallback at most once and then drop it.
 * Three lock objects guard the shared state: mLockAuthenticationState for the flow state,
 * mLockPrepare for the prepared flag and mLockOnForeground for the foreground count and callback.
 * startPrepareForAuthentication can run earlier to do the network and verification work and mark
 * the flow prepared, and ActivitySpy force-cancels the flow when the Custom Tabs activity is
 * destroyed.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppMetadata;
import app.config.DebugLog;
import network.NetworkMonitor;
import network.NetworkMonitorFactory;
import errors.ErrorCodes;
import errors.ErrorInfo;
import verify.AppVerifier;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;

public class OidcManager {
    /**
     * 認証状態
     */
    public enum AuthenticationState {
        NOT_EXECUTING,                      // 1.未実行
        BEFORE_DISPLAYING_BROWSER,          // 2.ブラウザ表示前
        DISPLAYING_BROWSER_WEBVIEW,         // 3.ブラウザ表示中(WebView)
        DISPLAYING_BROWSER_CUSTOMTABS,      // 4.ブラウザ表示中(Custom Tabs)
        AFTER_DISPLAYING_BROWSER,           // 5.ブラウザ表示後
        CANCELING                           // 6.中止中
    }

    /**
     * レジューム状態
     */
    public enum ResumeState {
        /**
         * INIT is set each time Custom Tabs is launched; WAIT_CANCEL is only ever set by callers
         * through setResumeState.
         */
        INIT,
        WAIT_CANCEL
    }

    /**
     * 認証エラー
     */
    public static class AuthError {
        /**
         * errorInfo is always set. error and errorDescription carry the raw redirect query values
         * and are only filled for CCA errors, where a missing one becomes an empty string; every
         * other failure leaves them null.
         */
        public ErrorInfo errorInfo;
        public String error;
        public String errorDescription;

        /**
         * Used for every failure that does not come from the redirect's error parameters, so both
         * strings stay null.
         */
        public AuthError(@NonNull ErrorInfo errorInfo) {
            this(errorInfo, null, null);
        }

        public AuthError(@NonNull ErrorInfo errorInfo,
                         String error,
                         String errorDescription) {
            this.errorInfo = errorInfo;
            this.error = error;
            this.errorDescription = errorDescription;
        }
    }

    /**
     * 認証結果コールバック
     */
    public interface AuthCallback {
        /**
         * 認証成功
         */
        void onSuccess(Uri uri);

        /**
         * 認証失敗
         */
        void onFailure(AuthError authError);
    }

    /**
     * フォアグランド通知コールバック
     */
    public interface ForegroundCallback {
        /**
         * フォアグランド状態変更
         */
        void onForegroundChanged(boolean hasForegroundActivity);
    }

    // 唯一のインスタンス
    private static final OidcManager instance = new OidcManager();
    // OIDAS認証に必要な情報
    private OidcAuthRequest oidcParam;
    // ClientId
    private String clientId;
    // 認証結果のコールバック
    private AuthCallback callback;
    // Custom Tabs アクティビティのライフサイクル監視
    private ActivitySpy activitySpy;
    // レジューム状態
    ResumeState resumeState = ResumeState.INIT;

    // Prepare完了したかどうかの状態フラグ
    private Boolean mIsPrepared = false;

    // 認証状態
    // この状態だけはmLockAuthenticationStateと同期が必要
    private AuthenticationState mAuthenticationState = AuthenticationState.NOT_EXECUTING;
    // 認証状態ロック用オブジェクト
    public Object mLockAuthenticationState = new Object();

    // フォアグランド状態変化コールバック
    private ForegroundCallback onForegroundCallback;

    // フォアグランドアクティビティ数
    private int onForegroundCount = 0;
    // フォアグランドアクティビティ数ロック用オブジェクト
    public Object mLockOnForeground = new Object();

    /**
     * Private, so the eager instance below is the only one. All flow data lives in its fields, so
     * a new startAuthentication overwrites the oidcParam, callback and clientId of any earlier
     * flow.
     */
    private OidcManager() {
    }

    /**
     * 唯一のインスタンスを返す。
     *
     * @return OidcManagerの実体。
     */
    public static OidcManager getInstance() {
        // Created when the class loads, so there is no lazy-initialisation race between threads.
        return instance;
    }

    /**
     * 認証を開始する。
     *
     * @param activity                 認証を行うアクティビティ。
     * @param clientId                 クライアントIDを設定します。
     * @param oidcRequestConfig        リクエスト設定。
     * @param callback                 認証結果のコールバック。
     * @param onForegroundCallback     フォアグランド状態変化コールバック。
     */
    public void startAuthentication(Activity activity,
                                    String clientId,
                                    OidcAuthRequest.OidcRequestConfig oidcRequestConfig,
                                    AuthCallback callback,
                                    ForegroundCallback onForegroundCallback) {
        DebugLog.logTrace("");

        // Replaces the previous flow's request, callback and clientId without finishing that flow;
        // from here on, every failure path reports through this new callback.
        oidcParam = new OidcAuthRequest(activity, oidcRequestConfig);
        this.callback = callback;
        this.clientId = clientId;

        // Resetting the count to 0 makes the next onForegroundChange(true) count as the first
        // activity and fire the new callback.
        synchronized (mLockOnForeground) {
            this.onForegroundCallback = onForegroundCallback;
            onForegroundCount = 0;
        }

        // Prepare未完了の場合のみネットワーク接続確認を行う
        Boolean isPrepared;
        // When startPrepareForAuthentication has already set the flag, the verifier clear and the
        // network check below are skipped, because prepare already did both and left the verifier
        // results in place.
        synchronized (mLockPrepare) {
            isPrepared = getIsPrepared();
        }
        if (!isPrepared) {

            AppVerifier appVerifier = AppVerifier.getInstance();
            // Drops cached verification results so the verifyApplication call below starts fresh.
            appVerifier.clear();

            // ネットワーク接続確認
            if (!isNetworkConnect(oidcParam.config.environment)) {
                // ネットワーク未接続
                finishFailed(new AuthError(ErrorCodes.NETWORK_DISCONNECTED));
                DebugLog.logDebug("Network disconnects");
                return;
            }
        }

        // 中止状態ならエラー終了
        AuthenticationState authenticationState;
        synchronized (mLockAuthenticationState) {
            authenticationState = getAuthenticationState();
        }
        // CANCELING is only set by callers through setAuthenticationState. It is checked both
        // before and after verification, so a cancel set by another thread while verification runs
        // is caught before any browser is launched.
        if (AuthenticationState.CANCELING == authenticationState) {
            finishFailed(new AuthError(ErrorCodes.APP_CANCEL));
            DebugLog.logDebug("app cancel");
            return;
        }

        // 検証
        AppVerifier.VerifyResult result = AppVerifier.getInstance().verifyApplication();
        
        // Results are compared by numeric code rather than by object identity.
        if (result.errorInfo.getCode() != ErrorCodes.SUCCESS.getCode()) {
            // アプリの検証失敗したときにエラー終了
            finishFailed(new AuthError(result.errorInfo));
            DebugLog.logDebug("Application Verify failed");
            return;
        }

        // 中止状態ならエラー終了
        synchronized (mLockAuthenticationState) {
            authenticationState = getAuthenticationState();
        }
        if (AuthenticationState.CANCELING == authenticationState) {
            finishFailed(new AuthError(ErrorCodes.APP_CANCEL));
            DebugLog.logDebug("app cancel");
            return;
        }

        // Chromeが無効の場合は終了
        boolean disableChrome = !ChromeCustomTabs.isChromeEnabled(activity);
        // Three outcomes: if Chrome is disabled the flow fails, if isChromeInstalled returns false
        // the WebView path is used, and otherwise Custom Tabs is used.
        if (disableChrome) {
            finishFailed(new AuthError(ErrorCodes.CHROME_DISABLED));
            DebugLog.logDebug("Chrome disable");
            return;
        }

        // Chromeが古い場合は、WebView利用
        boolean outdatedChrome = !ChromeCustomTabs.isChromeInstalled(activity);
        if (outdatedChrome) {
            doAuthenticationWebView(clientId, activity);
            DebugLog.logDebug("Chrome version is old. use webview.");
            return;
        }

        // 認証開始
        doAuthenticationCustomTabs(clientId, activity);

        DebugLog.logDebug("");
    }

    /**
     * 認証中止処理を行う。
     * ユーザーから認証キャンセルが行われた時にこのメソッドを呼ぶ。
     */
    public void cancelAuthentication() {
        DebugLog.logTrace("");

        // unregister sets activitySpy to null, so finishFailed's own spy check then finds nothing
        // to do.
        if (activitySpy != null) {
            activitySpy.unregister();
        }

        // エラー通知
        finishFailed(new AuthError(ErrorCodes.USER_CANCEL));

        DebugLog.logDebug("user cancel");
    }

    /**
     * 認証中止処理を強制的に行う。
     */
    public void cancelAuthenticationForced() {
        DebugLog.logTrace("");

        // Also called from ActivitySpy.onActivityDestroyed when the Custom Tabs activity goes
        // away; the callback receives FORCED_CANCEL.
        if (activitySpy != null) {
            activitySpy.unregister();
        }

        // エラー通知
        finishFailed(new AuthError(ErrorCodes.FORCED_CANCEL));

        DebugLog.logDebug("forced cancel");
    }

    /**
     * Custom Tabs アクティビティに終了を指示する。
     */
    public void cancelCustomTabs() {
        DebugLog.logTrace("");

        try {
            // CLEAR_TOP together with SINGLE_TOP hands the intent to the existing
            // OidcCustomTabsActivity instead of stacking a new one. The finish extra tells that
            // activity to close, and the empty Uri only fills the data field.
            Intent intent = new Intent();
            intent.setData(Uri.parse(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
            intent.setClassName(oidcParam.activity.getPackageName(), OidcCustomTabsActivity.class.getName());
            getOidcParam().activity.startActivity(intent);
            DebugLog.logInfo("startActivity(OidcCustomTabsActivity)");
        } catch (NullPointerException e) {
            // Reached when oidcParam or its activity is null, for example after deleteData has
            // already run; the flow then ends with INTERNAL_ERROR.
            DebugLog.logError("oidcParam.activity is null");
            finishFailed(new AuthError(ErrorCodes.INTERNAL_ERROR));
        }

        DebugLog.logDebug("");
    }

    /**
     * WebView アクティビティを前面に戻す。
     */
    public void cancelWebView() {
        DebugLog.logTrace("");

        try {
            // Same flags as cancelCustomTabs, but without data or extras, so the existing WebView
            // activity is only brought back to the front.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName(oidcParam.activity.getPackageName(), OidcWebViewActivity.class.getName());
            getOidcParam().activity.startActivity(intent);
            DebugLog.logInfo("startActivity(OidcWebViewActivity)");
        } catch (NullPointerException e) {
            DebugLog.logError("oidcParam.activity is null");
            finishFailed(new AuthError(ErrorCodes.INTERNAL_ERROR));
        }

        DebugLog.logDebug("");
    }

    /**
     * CCA 完了処理を行う。
     * CCAが呼び出し元にリダイレクトする事でこのメソッドが呼び出される。
     *
     * @param uri CCA のリダイレクト時にアプリから受け取ったUri。
     */
    public void finishAuthentication(Uri uri) {
        DebugLog.logTrace("");

        // The checks run in a fixed order: cancel, null uri, redirect error parameters, missing
        // oidcParam, state, then code. The first check that fails ends the flow.
        AuthenticationState authenticationState;
        synchronized (mLockAuthenticationState) {
            authenticationState = getAuthenticationState();
        }

        // 中止状態ならエラー終了
        if (AuthenticationState.CANCELING == authenticationState) {
            finishFailed(new AuthError(ErrorCodes.APP_CANCEL));
            DebugLog.logDebug("app cancel");
            return;
        }

        // 引数チェック
        if (uri == null) {
            finishFailed(new AuthError(ErrorCodes.URI_NULL));
            DebugLog.logDebug("uri is null");
            return;
        }

        DebugLog.logWarning("uri=" + uri.toString());

        // CCA からのエラーチェック
        String error = uri.getQueryParameter("error");
        String errorDescription = uri.getQueryParameter("error_description");
        // どちらか文字列があれば、エラーとみなす
        if (AppMetadata.isNotEmpty(error) || AppMetadata.isNotEmpty(errorDescription)) {
            // 未設定の項目は空文字とする
            if (!AppMetadata.isNotEmpty(error)) {
                error = "";
            }
            if (!AppMetadata.isNotEmpty(errorDescription)) {
                errorDescription = "";
            }

            if ("HNY50006".equals(errorDescription)) {
                finishFailed(new AuthError(ErrorCodes.CCA_ERROR_HNY50006, error, errorDescription));
            } else {
                finishFailed(new AuthError(ErrorCodes.CCA_ERROR, error, errorDescription));
            }

            DebugLog.logDebug("CCA error");
            return;
        }

        // oidcParam is null after deleteData has run, for instance when an earlier finishFailed
        // already ended this flow.
        if (oidcParam == null) {
            finishFailed(new AuthError(ErrorCodes.INTERNAL_ERROR));
            DebugLog.logDebug("oidcParam is null");
            return;
        }

        // stateの確認
        if (!oidcParam.isValidState(uri.getQueryParameter("state"))) {
            finishFailed(new AuthError(ErrorCodes.INVALID_STATE));
            DebugLog.logDebug("state is invalid");
            return;
        }

        String code = uri.getQueryParameter("code");
        if (!AppMetadata.isNotEmpty(code)) {
            finishFailed(new AuthError(ErrorCodes.INVALID_CODE));
            DebugLog.logDebug("code is invalid");
            return;
        }

        // The authorization code is stored in oidcParam.requestUrl. finishSuccess only resets
        // oidcParam and does not delete it, so the object stays reachable through getOidcParam.
        oidcParam.requestUrl = code;
        finishSuccess(uri);

        DebugLog.logDebug("");
    }

    /**
     * Custom Tabsの表示に失敗した時に呼ばれる。
     */
    public void lunchCustomTabsFailed() {
        DebugLog.logTrace("");

        // Ends the flow with CUSTOM_TABS_LAUNCH_FAILED through the usual failure path.
        finishFailed(new AuthError(ErrorCodes.CUSTOM_TABS_LAUNCH_FAILED));

        DebugLog.logDebug("lunch CustomTabs failed");
    }

    /**
     * oidcAuthzAuReqのリトライのURLを取得する。
     *
     * @param intentUri インテントURI
     * @return リトライ用URL
     */
    public OidcAuthRequest.OidcRequestResult getOidcAuthzAuReqRetryUrl(Uri intentUri) {
        DebugLog.logTrace("");

        // CCA から返却されたeff_kidを取得
        String ccaEffKid = intentUri.getQueryParameter("eff_kid");
        OidcAuthRequest.OidcRequestResult result;
        try {
            if (AppMetadata.isNotEmpty(ccaEffKid)) {
                // リトライURL生成
                result = getAuthenticationUrl(clientId, Integer.parseInt(ccaEffKid));
            } else {
                result = new OidcAuthRequest.OidcRequestResult(
                        ErrorCodes.INTERNAL_ERROR, null);
            }
        } catch (NumberFormatException e) {
            DebugLog.logError("NumberFormatException : ccaEffKid=" + ccaEffKid);
            result = new OidcAuthRequest.OidcRequestResult(ErrorCodes.INTERNAL_ERROR, null);
        }

        DebugLog.logDebug("reqUrl=" + result.resultUrl);

        return result;
    }

    /**
     * 認証データを削除する。
     */
    public void deleteData() {
        DebugLog.logTrace("");

        // reset runs before clearRequestData and the field is then set to null, so calling this
        // twice is harmless because the second call finds null.
        if (null != oidcParam) {
            oidcParam.reset();
            oidcParam.clearRequestData();
            oidcParam = null;
        }

        DebugLog.logDebug("");
    }

    /**
     * 指定したuriがリトライが必要なエラーか判断する。
     *
     * @param uri ハンドルするuri
     * @return retryRequiredがtrueの場合、リトライが必要。
     */
    public boolean isRetryRequired(Uri uri) {
        DebugLog.logTrace("uri=" + uri.toString());

        boolean retryRequired = false;
        // Example: error_description=HNY50101 or HNY50001 gives true, while HNY50006 gives false
        // and is handled by finishAuthentication instead.
        String errorDescription = uri.getQueryParameter("error_description");
        if (AppMetadata.isNotEmpty(errorDescription)) {
            retryRequired = ("HNY50001".equals(errorDescription)
                    || "HNY50101".equals(errorDescription));
        }

        DebugLog.logDebug("retryRequired=" + retryRequired);

        return retryRequired;
    }

    /**
     * OIDCAS認証リクエスト情報を取得する。
     *
     * @return OIDCAS認証リクエスト情報
     */
    public OidcAuthRequest getOidcParam() {
        return oidcParam;
    }

    /**
     * OIDCAS 認証のリクエスト情報を初期化し、新しく作成する。
     *
     * @return 新しく作成したOidcParamオブジェクト。
     */
    public OidcAuthRequest initOidcParam() {
        DebugLog.logTrace("");

        // The current request is discarded first. Unlike startAuthentication, the new request has
        // no activity or config, so the launch and cancel methods cannot use it to start
        // activities.
        deleteData();

        oidcParam = new OidcAuthRequest();

        DebugLog.logDebug("");

        return getOidcParam();
    }

    /**
     * リトライ失敗時の処理を行う。
     */
    public void retryFailed(ErrorInfo errorInfo) {
        DebugLog.logTrace("");

        // The caller's errorInfo goes to the callback as it is, with the error and description
        // strings left null.
        finishFailed(new AuthError(errorInfo));

        DebugLog.logDebug("retry failed");
    }

    /**
     * Custom Tabs を使用した認証を行う
     * @param clientId          ClientId
     * @param activity          アクティビティ
     */
    private void doAuthenticationCustomTabs(String clientId, Activity activity) {

        DebugLog.logTrace("");

        // Request Objectを使うリクエストの場合、Prepareと接続チェックを先に行う
        if (!AppMetadata.isNotEmpty(oidcParam.config.authEndpoint)) {

            // Prepareの実行有無
            boolean doPrepare;
            synchronized (mLockPrepare) {
                // Prepareの実行状態を確認
                doPrepare = getIsPrepared();
            }

            if (oidcParam.config.useRequestObject && !doPrepare) {
                // 未実行の場合のみ実行
                // ネットワーク環境・MDN取得
                Context context = activity.getApplicationContext();
                ErrorInfo result = getMdnByIp(context);

                // Only NEED_DELETE_DATA stops the flow; every other result, including APP_CANCEL
                // and NETWORK_DISCONNECTED, falls through to building the URL.
                if (result.getCode() == ErrorCodes.NEED_DELETE_DATA.getCode()) {
                    // データ削除が必要な場合
                    finishFailed(new AuthError(ErrorCodes.NEED_DELETE_DATA));
                    DebugLog.logDebug("Need Delete Data");
                    return;
                }
            }
        }

        // URLを作成
        OidcAuthRequest.OidcRequestResult result = getAuthenticationUrl(clientId, 0);
        if (result.resultCode.getCode() != ErrorCodes.SUCCESS.getCode()) {
            // URL作成失敗
            finishFailed(new AuthError(result.resultCode));
            DebugLog.logDebug("url invalid url=" + result.resultUrl);
            return;
        }

        // The state is read and changed under the lock so a concurrent cancel cannot slip in
        // between. Any state other than BEFORE_DISPLAYING_BROWSER or CANCELING, such as
        // NOT_EXECUTING, is left as it is and the launch still goes ahead.
        synchronized (mLockAuthenticationState) {
            AuthenticationState authenticationState = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == authenticationState) {
                setAuthenticationState(AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS);
            } else if (AuthenticationState.CANCELING == authenticationState) {
                finishFailed(new AuthError(ErrorCodes.APP_CANCEL));
                DebugLog.logDebug("app cancel");
                return;
            }
        }

        // Each launch starts from INIT, so a WAIT_CANCEL left from an earlier launch does not
        // carry over.
        setResumeState(ResumeState.INIT);

        // Custom Tabs で認証を開始
        startCustomTabsActivity(result.resultUrl);

        DebugLog.logDebug("");
    }

    /**
     * WebView を使用した認証を行う
     * @param clientId          ClientId
     * @param activity          アクティビティ
     */
    private void doAuthenticationWebView(String clientId, Activity activity) {

        DebugLog.logTrace("");

        // Request Objectを使うリクエストの場合、Prepareと接続チェックを先に行う
        if (!AppMetadata.isNotEmpty(oidcParam.config.authEndpoint)) {

            // Prepareの実行有無
            boolean isPrepared;
            synchronized (mLockPrepare) {
                // Prepareの実行状態を確認
                isPrepared = getIsPrepared();
            }

            if (oidcParam.config.useRequestObject && !isPrepared) {
                // 未実行の場合のみ実行
                // ネットワーク環境・MDN取得
                Context context = activity.getApplicationContext();
                ErrorInfo result = getMdnByIp(context);

                if (result.getCode() == ErrorCodes.NEED_DELETE_DATA.getCode()) {
                    // データ削除が必要な場合
                    finishFailed(new AuthError(ErrorCodes.NEED_DELETE_DATA));
                    DebugLog.logDebug("Need Delete Data");
                    return;
                }
            }
        }

        // URLを作成
        OidcAuthRequest.OidcRequestResult result = getAuthenticationUrl(clientId, 0);
        if (result.resultCode.getCode() != ErrorCodes.SUCCESS.getCode()) {
            // URL作成失敗
            finishFailed(new AuthError(result.resultCode));
            DebugLog.logDebug("url invalid url=" + result.resultUrl);
            return;
        }

        String redirectUri;
        try {
            // The stored redirect URI is URL-decoded before it goes to the WebView activity as an
            // extra next to the start URL.
            redirectUri = URLDecoder.decode(oidcParam.redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // デコードエラーの場合、リダイレクトURIでエラーだったとみなす
            finishFailed(new AuthError(ErrorCodes.INTERNAL_ERROR));
            DebugLog.logError(e.getMessage());
            return;
        }

        synchronized (mLockAuthenticationState) {
            AuthenticationState authenticationState = getAuthenticationState();

            // Same transition as the Custom Tabs path, except the state becomes
            // DISPLAYING_BROWSER_WEBVIEW.
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == authenticationState) {
                setAuthenticationState(AuthenticationState.DISPLAYING_BROWSER_WEBVIEW);
            } else if (AuthenticationState.CANCELING == authenticationState) {
                finishFailed(new AuthError(ErrorCodes.APP_CANCEL));
                DebugLog.logDebug("app cancel");
                return;
            }
        }

        DebugLog.logWarning("CCA OIDC_AUTHZ_AU_REQ WebView");

        // WebView で認証を開始
        Intent intent = new Intent(activity, OidcWebViewActivity.class);
        intent.putExtra("com.lanretix.android.lola.oidcWebViewStartUrl", result.resultUrl);
        intent.putExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl", redirectUri);
        activity.startActivity(intent);

        DebugLog.logDebug("");
    }

    /**
     * Custom Tabs アクティビティを起動する。
     *
     * @param targetUrl 認証先 URL。
     */
    private void startCustomTabsActivity(String targetUrl) {
        DebugLog.logTrace("");

        DebugLog.logWarning("CCA OIDC_AUTHZ_AU_REQ CustomTabs");

        Intent intent;
        // The activity is addressed by package and class name, using the activity that was passed
        // to startAuthentication.
        intent = new Intent();
        intent.putExtra("com.lanretix.android.lola.oidcAuthenticationUrl", targetUrl);
        intent.setClassName(oidcParam.activity.getPackageName(), OidcCustomTabsActivity.class.getName());
        oidcParam.activity.startActivity(intent);

        // The spy is registered after the launch and watches the whole application. From now on,
        // destroying OidcCustomTabsActivity force-cancels the flow until the spy is unregistered
        // by a redirect receiver or a finish method.
        activitySpy = new ActivitySpy(oidcParam.activity);
        activitySpy.register();

        DebugLog.logDebug("");
    }

    /**
     * 認証処理の失敗を処理する。
     *
     * @param authError 認証エラー。
     */
    private void finishFailed(AuthError authError) {
        // Everything in this block runs under the state lock, so the state change, data deletion
        // and callback happen together. The callback runs while the lock is held, so it must not
        // wait on a thread that needs that lock.
        synchronized (mLockAuthenticationState) {
            DebugLog.logTrace("");

            if (activitySpy != null) {
                // ライフサイクル監視を解除
                activitySpy.unregister();
            }

            AppVerifier.getInstance().clear();

            AuthenticationState authenticationState = getAuthenticationState();
            // Only the three in-progress states move to AFTER_DISPLAYING_BROWSER; NOT_EXECUTING
            // and CANCELING are kept as they are.
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == authenticationState
                    || AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS == authenticationState
                    || AuthenticationState.DISPLAYING_BROWSER_WEBVIEW == authenticationState) {
                setAuthenticationState(AuthenticationState.AFTER_DISPLAYING_BROWSER);
            }

            // CCA の認証に失敗した場合にプロパティを初期化
            deleteData();

            if (callback != null) {
                callback.onFailure(authError);
                // Clearing the callback means that any later finish call only logs "callback is
                // null"; each callback is told the result at most once.
                callback = null;
            } else {
                DebugLog.logError("callback is null");
            }

            clientId = null;
        }

        // The foreground callback is cleared under its own lock after the state lock has been
        // released, never while both are held.
        synchronized (mLockOnForeground) {
            onForegroundCallback = null;
        }

        DebugLog.logDebug("");
    }

    /**
     * 認証処理の完了を処理する。
     *
     * @param uri 認証結果Uri。
     */
    private void finishSuccess(Uri uri) {
        // This mirrors finishFailed with the same lock and state rules. The difference is that
        // oidcParam is only reset, not deleted, so the object is still available inside onSuccess.
        synchronized (mLockAuthenticationState) {
            DebugLog.logTrace("");

            if (activitySpy != null) {
                // ライフサイクル監視を解除
                activitySpy.unregister();
            }

            AppVerifier.getInstance().clear();

            AuthenticationState authenticationState = getAuthenticationState();
            if (AuthenticationState.BEFORE_DISPLAYING_BROWSER == authenticationState
                    || AuthenticationState.DISPLAYING_BROWSER_CUSTOMTABS == authenticationState
                    || AuthenticationState.DISPLAYING_BROWSER_WEBVIEW == authenticationState) {
                setAuthenticationState(AuthenticationState.AFTER_DISPLAYING_BROWSER);
            }

            if (oidcParam != null) {
                oidcParam.reset();
            }

            if (callback != null) {
                callback.onSuccess(uri);
                callback = null;
            } else {
                DebugLog.logError("callback is null");
            }

            clientId = null;
        }

        synchronized (mLockOnForeground) {
            onForegroundCallback = null;
        }

        DebugLog.logDebug("uri=" + uri);
    }

    /**
     * 認証タイプ別の認証URLを取得する。
     *
     * @param clientId ClientId
     * @param eff      eff_kid
     * @return 取得した認証先URL。
     */
    private OidcAuthRequest.OidcRequestResult getAuthenticationUrl(String clientId, int eff) {
        DebugLog.logTrace("");

        // 各認証URL生成
        OidcAuthRequest.OidcRequestResult result;
        // A non-empty authEndpoint uses buildAuthUrl, which ignores eff; an empty one uses
        // buildAuthUrlWithRequest with eff.
        if (AppMetadata.isNotEmpty(oidcParam.config.authEndpoint)) {
            result = oidcParam.buildAuthUrl(clientId);
        } else {
            result = oidcParam.buildAuthUrlWithRequest(clientId, eff);
        }

        DebugLog.logDebug("");

        return result;
    }

    /**
     * ネットワーク接続状態を返す。
     *
     * @return true : 接続、false : 未接続
     */
    private boolean isNetworkConnect(String environment) {

        DebugLog.logTrace("");

        HttpURLConnection httpUrlConnection = null;
        // 1.HTTP URL接続
        try {
            // Sends a HEAD request with a 2000 ms connect timeout and a 1000 ms read timeout. Any
            // HTTP status, even 404 or 500, counts as connected, because only reaching the server
            // matters.
            URL url = new URL(getConnectCheckUrl(environment));
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(2000);
            httpUrlConnection.setReadTimeout(1000);
            httpUrlConnection.setRequestMethod("HEAD");
            // HEAD has no body to read. Input stays enabled: the JVM's HttpURLConnection (unlike
            // Android's) refuses to read the status line when doInput is false.
            httpUrlConnection.setDoOutput(false);

            httpUrlConnection.connect();

            int responseCode = httpUrlConnection.getResponseCode();
            // getResponseCode returns -1 when the response is not valid HTTP; that case falls
            // through to the final return false.
            if (responseCode != -1) {
                DebugLog.logDebug("true responseCode=" + responseCode);
                return true;
            }

        } catch (Exception e) {
            // 回線切断・回線が非接続・サーバーの応答がない等
            DebugLog.logDebug("false " + e.getMessage());
            return false;

        } finally {
            if (httpUrlConnection != null) {
                DebugLog.logWarning("HttpURLConnection is closed");
                httpUrlConnection.disconnect();
            }
        }

        DebugLog.logDebug("");
        // Reached only when the response code was -1.
        return false;
    }


    /**
     * An inner, non-static class, so unregister can set the outer activitySpy field to null.
     */
    public class ActivitySpy implements Application.ActivityLifecycleCallbacks {
        public final Activity activity;

        public ActivitySpy(Activity activity) {
            this.activity = activity;
        }

        public void register() {
            DebugLog.logTrace("");

            // Registered on the Application, so callbacks arrive for every activity of the app,
            // not just the one passed in.
            activity.getApplication().registerActivityLifecycleCallbacks(this);

            DebugLog.logDebug("");
        }

        public void unregister() {
            DebugLog.logTrace("");

            activity.getApplication().unregisterActivityLifecycleCallbacks(this);

            activitySpy = null;

            DebugLog.logDebug("");
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            DebugLog.logTrace("activity = " + activity.getClass().getSimpleName());

            // リダイレクト受信アクティビティが生成されたら監視を解除
            if (activity instanceof AppLinksReceiveActivity
                    || activity instanceof CustomURLSchemeReceiveActivity) {

                unregister();
            }

            DebugLog.logDebug("");
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            DebugLog.logTrace("activity = " + activity.getClass().getSimpleName());

            // アクティビティ破棄対応
            if (activity instanceof OidcCustomTabsActivity) {
                cancelAuthenticationForced();
            }

            DebugLog.logDebug("");
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }
    }


    /**
     * 認証状態をセットする
     * @param authenticationState 認証状態
     */
    public void setAuthenticationState(AuthenticationState authenticationState) {

        // No locking is done here; callers must hold mLockAuthenticationState, as every caller in
        // this class does.
        mAuthenticationState = authenticationState;

        DebugLog.logInfo("setAuthenticationState : " + mAuthenticationState);
    }

    /**
     * 認証状態を取得する
     * @return 認証状態
     */
    public AuthenticationState getAuthenticationState() {

        // Callers read under mLockAuthenticationState and copy the value out before acting on it.
        return mAuthenticationState;
    }

    /**
     * Prepare完了したかどうかの状態フラグをセットする
     * @param isPrepared 状態フラグ
     */
    public void setIsPrepared(Boolean isPrepared) {

        // Callers hold mLockPrepare; startPrepareForAuthentication sets false at its start and
        // true at its end.
        mIsPrepared = isPrepared;

        DebugLog.logInfo("setIsPrepared : " + mIsPrepared);
    }

    /**
     * Prepare完了したかどうかの状態フラグを取得する
     * @return 状態フラグ
     */
    public Boolean getIsPrepared() {

        return mIsPrepared;
    }

    /**
     * フォアグランド状態通知
     * @param hasForegroundActivity 本アプリのアクティビティの有無を表す
     */
    public void onForegroundChange(boolean hasForegroundActivity) {

        DebugLog.logTrace("");

        // Example trace: count 0 with true notifies true and becomes 1; true again gives 2 without
        // notifying; false gives 1 without notifying, since the check sees 2; false again sees 1,
        // notifies false and becomes 0. The callback runs while mLockOnForeground is held.
        synchronized (mLockOnForeground) {

            // 1つ目のアクティビティ開始時or最後のアクティビティ終了時に通知
            if ((0 == onForegroundCount && hasForegroundActivity)
                    || (1 == onForegroundCount  && !hasForegroundActivity)) {

                if (null != onForegroundCallback) {

                    onForegroundCallback.onForegroundChanged(hasForegroundActivity);

                } else {

                    DebugLog.logWarning("callback is null");
                }
            }

            // フォアグランドアクティビティ数更新
            if (hasForegroundActivity) {
                // The count has no bounds, so extra false calls can push it below zero, after
                // which neither notification condition matches until the count returns to 0 or 1.
                onForegroundCount++;
            } else {
                onForegroundCount--;
            }

            DebugLog.logDebug("status: " + hasForegroundActivity + " onForegroundCount: " + onForegroundCount);
        }
    }

    /**
     * ResumeState setter
     * @param state レジューム状態
     */
    public void setResumeState(ResumeState state)
    {
        // Plain field access with no lock.
        resumeState = state;
    }

    /**
     * ResumeState getter
     * @return ResumeState
     */
    public ResumeState getResumeState()
    {
        return resumeState;
    }

    /**
     * Prepare完了ステイトのロックオブジェクト
     */
    public Object mLockPrepare = new Object();

    /**
     * Prepareを開始する。
     *
     * @param context           コンテキスト。
     * @param config リクエスト設定。
     * @return 作成したリクエストオブジェクト。作成しなかった場合は空文字。
     */
    public String startPrepareForAuthentication(Context context, OidcAuthRequest.OidcRequestConfig config) {
        DebugLog.logTrace("");

        // Clearing the flag first makes a startAuthentication that runs during this prepare do its
        // own network and verification checks.
        synchronized (mLockPrepare) {
            // Prepare状態を戻す
            setIsPrepared(false);
        }

        // The request has no activity; it is only used for its config and to create the assertion.
        OidcAuthRequest prepareOidcParam = new OidcAuthRequest(null, config);

        // アプリ検証結果のクリア
        AppVerifier appVerifier = AppVerifier.getInstance();
        appVerifier.clear();

        boolean isNetworkConnect;
        // ネットワーク接続確認
        isNetworkConnect = isNetworkConnect(prepareOidcParam.config.environment);
        if (false == isNetworkConnect) {
            DebugLog.logDebug("Network disconnects");

            // On network or verification failure, "" is returned and the flag stays false, so the
            // next startAuthentication repeats those checks.
            return "";
        }

        // アプリ情報の検証を行う
        AppVerifier.VerifyResult result = AppVerifier.getInstance().verifyApplication();
        if (result.errorInfo.getCode() != ErrorCodes.SUCCESS.getCode()) {
            // アプリの検証失敗したときにエラー終了
            DebugLog.logDebug("Application Verify failed");

            return "";
        }

        String requestObjectStr = "";

        if (prepareOidcParam.config.useRequestObject) {
            // オプション使用の場合のみMDN取得とRequestObject作成を行う
            // ネットワーク環境・MDN取得
            Context tempContext = context;
            ErrorInfo getMdnErrorCode = getMdnByIp(tempContext);
            // When getMdnByIp fails, "" is still returned and the flag below is still set to true.
            if (getMdnErrorCode.getCode() == ErrorCodes.SUCCESS.getCode()) {
                // リクエストオブジェクト作成
                requestObjectStr = prepareOidcParam.createAssertion(0);
            } else {
                DebugLog.logDebug("getMdnByIp failed");
            }
        }

        // The flag is set last, only after the verification and MDN work above has finished.
        synchronized (mLockPrepare) {
            // 最後に完了ステイト変更
            setIsPrepared(true);
        }

        DebugLog.logDebug("");
        return requestObjectStr;
    }

    /**
     * 接続チェックに使うURLを取得する。
     *
     * @param environment 環境設定
     * @return 接続チェックに使うURL。
     */
    private String getConnectCheckUrl(String environment) {
        // The environment is looked up in OidcUrls.latestVersionUrls, with a fixed fallback URL
        // when nothing is found.
        Object object = AppMetadata.getServerEnv(OidcUrls.latestVersionUrls, environment);
        if (object == null) {
            return "https://service.example/res/client/resources/Android/latest_version.json";
        }

        return String.valueOf(object);
    }

    /**
     * Blocks the calling thread until the network monitor reports once. It returns APP_CANCEL if
     * the flow is canceling, NETWORK_DISCONNECTED for a non-mobile connection, INTERNAL_ERROR if
     * the wait is interrupted, or else the verifier's check result.
     */
    private ErrorInfo getMdnByIp(Context context) {
        DebugLog.logTrace("");

        // 非同期処理を同期的に扱うためのオブジェクト
        final var semaphore = new CountDownLatch(1);

        // ラムダ式でコールバック受け取るのに初期化必須(コンパイルエラーになる)
        final var isMobile = new boolean[1];
        final var result = new ErrorInfo[1];

        // コンテキストから ConnectivityManager を取得
        var manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // ネットワーク状態監視機能を初期化
        NetworkMonitor monitor = NetworkMonitorFactory.create(manager);

        // ネットワーク状態監視機能を開始
        monitor.observe(result1 -> {

            DebugLog.logTrace("isMobileConnection=" + result1);
            isMobile[0] = result1;

            if (isMobile[0]) {
                // 中止状態の確認
                AuthenticationState authenticationState;
                // The callback takes this lock, so callers of getMdnByIp must not hold
                // mLockAuthenticationState while they wait.
                synchronized (mLockAuthenticationState) {
                    authenticationState = getAuthenticationState();
                }

                if (OidcManager.AuthenticationState.CANCELING == authenticationState) {
                    result[0] = ErrorCodes.APP_CANCEL;
                } else {
                    // MDN取得結果を返す
                    result[0] = AppVerifier.getInstance().check(monitor.getNetworkType()).errorInfo;
                }
            } else {
                // モバイル接続以外の場合
                result[0] = ErrorCodes.NETWORK_DISCONNECTED;
            }

            // カウントダウンする
            semaphore.countDown();

            DebugLog.logDebug("");
        });

        // ネットワーク接続状態の情報を取得出来るまで待機する
        try {
            // await has no timeout, so the caller waits until the monitor reports or the thread is
            // interrupted.
            semaphore.await();
            // The monitor is stopped after its first report, whatever the connection type.
            // 監視を停止する
            monitor.stop();

        } catch (InterruptedException e) {
            e.printStackTrace();
            DebugLog.logError("InterruptedException");
            // The interrupt flag is restored so code further up the call chain can still see the
            // interruption.
            Thread.currentThread().interrupt();

            monitor.stop();
            return ErrorCodes.INTERNAL_ERROR;
        }

        DebugLog.logDebug("");

        return result[0];
    }

}
