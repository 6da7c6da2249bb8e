/*
 * Runs the OIDC login in an in-app WebView and reports the outcome to the OidcManager singleton.
 * onCreate reads the start and redirect URLs from intent extras and either cancels at once or
 * builds a WebView whose client sends each navigation through handleAuthzResponse. A URL starting
 * with the redirect URL is consumed rather than loaded: it either restarts in a fresh WebView with
 * a retry URL or completes the login. Each exit path calls OidcManager on a new thread, then
 * destroys the WebView and closes the task.
 */
package com.lanretix.android.lola.client.oidc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppMetadata;
import app.config.DebugLog;
import errors.ErrorCodes;
import errors.ErrorInfo;

/**
 * WebView で OIDC 認証を行うアクティビティ。
 * 依存: OidcBaseActivity, OidcManager
 */
public class OidcWebViewActivity extends OidcBaseActivity {
	public WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logTrace("");
		DebugLog.logVerbose("OidcWebViewActivity onCreate");

		// get start and redirect URLs
		Intent intent = getIntent();
		String webViewStartUrl =
				intent.getStringExtra("com.lanretix.android.lola.oidcWebViewStartUrl");
		String webViewRedirectUrl =
				intent.getStringExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl");

		OidcManager oidcManager = OidcManager.getInstance();
		OidcManager.AuthenticationState authenticationState;

		// cancel if canceling or a URL is missing
		synchronized (oidcManager.mLockAuthenticationState) {
			authenticationState = oidcManager.getAuthenticationState();
		}
		// Example: a missing redirect extra, or a manager already in CANCELING, cancels the login
		// and closes the activity without creating a WebView.
		if ((OidcManager.AuthenticationState.CANCELING == authenticationState) ||
			!AppMetadata.isNotEmpty(webViewStartUrl) || !AppMetadata.isNotEmpty(webViewRedirectUrl)) {
			// cancel the authentication operation by using the other thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					OidcManager.getInstance().cancelAuthentication();
				}
			}).start();

			// close webview and activity
			clearWebView();
			closeActivityTask();

			DebugLog.logDebug("");
			return;
		}

		// start CCAWebView and authentication
		final String webViewRedirectUrlFinal = webViewRedirectUrl;
		WebView webViewReady = new WebView(OidcWebViewActivity.this);
		configureWebView(webViewReady, webViewRedirectUrlFinal);
		webViewReady.loadUrl(webViewStartUrl);
		// initialize and show webView
		showWebView(webViewReady);
		DebugLog.logDebug("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.logTrace("");
		// back button and back has history
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back can arrive before showWebView sets the field or after clearWebView, so a null
			// view gets the default handling.
			if(null == webView)
			{
				DebugLog.logDebug("webView is null");
				return super.onKeyDown(keyCode, event);
			}

			// Back walks the WebView history first; the login is cancelled and closed only when no
			// history is left.
			if(webView.canGoBack()) {
				// exist history
			   DebugLog.logWarning("go back");
			   webView.goBack();
			} else
			{
				DebugLog.logWarning("exit");
				// not exist history
				new Thread(new Runnable() {
					@Override
					public void run() {
						OidcManager.getInstance().cancelAuthentication();
					}
				}).start();

				// close webview and activity
				clearWebView();
				closeActivityTask();
			}

			// don't release activity using super
			return true;
		}

		// call super ( backward or other keys )
		DebugLog.logTrace("");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// A new intent delivered while this activity is shown aborts the login: authentication is
		// cancelled and the task closes.
		super.onNewIntent(intent);

		DebugLog.logTrace("");
		DebugLog.logVerbose("OidcWebViewActivity onNewIntent");
		// cancel current operation and close
		new Thread(new Runnable() {
			@Override
			public void run() {
				OidcManager.getInstance().cancelAuthentication();
			}
		}).start();

		clearWebView();
		closeActivityTask();

		DebugLog.logDebug("");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.logVerbose("OidcWebViewActivity onPause");
		// Reports foreground changes to OidcManager: false on pause and true on resume.
		OidcManager.getInstance().onForegroundChange(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logVerbose("OidcWebViewActivity onResune");
		OidcManager.getInstance().onForegroundChange(true);
	}

	public static boolean handleRedirectUrl(OidcWebViewActivity activity, String redirectUrl, String url) {
		return activity.handleAuthzResponse(redirectUrl, url);
	}

	public final void clearWebView() {
		DebugLog.logTrace("");
		// Detaching the client before destroy stops further navigation callbacks into
		// handleAuthzResponse. Nulling the field makes a repeated call do nothing.
		if (null != webView) {
			webView.stopLoading();
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
		DebugLog.logDebug("");
	}

	public final void completeAuthentication(String url) {
		DebugLog.logTrace("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The full redirect URL, query included, is parsed and handed to
				// finishAuthentication on a worker thread while this thread tears down the view.
				OidcManager.getInstance().finishAuthentication(Uri.parse(url));
			}
		}).start();
		clearWebView();
		closeActivityTask();
		DebugLog.logDebug("");
	}

	public final boolean handleAuthzResponse(String redirectUrl, String url) {
		DebugLog.logTrace(url);
		// CCA authentication finished
		if (AppMetadata.isNotEmpty(url) && url.startsWith(redirectUrl)) {
			DebugLog.logWarning("CCA OIDC_AUTHZ_AU_RES WebView");

			// OIDC auRequest retry
			if (OidcManager.getInstance().isRetryRequired(Uri.parse(url))) {
				// get authentication URL from OidcManager
				OidcAuthRequest.OidcRequestResult requestResult =
						OidcManager.getInstance().getOidcAuthzAuReqRetryUrl(Uri.parse(url));
				// A retry result other than OIDC_URL_OK ends the login through retryFailed with
				// that code, and nothing is loaded.
				if (requestResult.resultCode.getCode() != ErrorCodes.OIDC_URL_OK.getCode()) {
					// retry start url is not valid, cancel OIDC login
					finishWithRetryError(requestResult.resultCode);
					DebugLog.logError("retry Url is inValid.");
				} else {
					// retry authentication
					retryAuthorization(requestResult.resultUrl, redirectUrl);
				}
			} else {
				// complete OIDC authentication
				completeAuthentication(url);
			}

			DebugLog.logDebug("true");
			return true;
		}

		DebugLog.logDebug("false");
		return false;
	}

	public final void finishWithRetryError(ErrorInfo errorCode) {
		DebugLog.logTrace("");
		final ErrorInfo errorFinal = errorCode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				OidcManager.getInstance().retryFailed(errorFinal);
			}
		}).start();
		clearWebView();
		closeActivityTask();
		DebugLog.logDebug("");
	}

	public final void retryAuthorization(String reqUrl, String redirectUrl) {
		// The old WebView is destroyed before the new one is made, so only one view exists at a
		// time.
		DebugLog.logTrace("reqUrl=" + reqUrl);
		// destroy the current WebView
		clearWebView();
		// create new WebView
		WebView webViewReady = new WebView(OidcWebViewActivity.this);
		// initialize a new WebView
		configureWebView(webViewReady, redirectUrl);

		// retry URL load to new WebView
		webViewReady.loadUrl(reqUrl);
		// show new WebView
		showWebView(webViewReady);

		DebugLog.logDebug("");
	}

	public final void configureWebView(WebView webViewReady, final String redirectUrl) {
		// set WebView properties
		// set javascript enabled
		webViewReady.getSettings().setJavaScriptEnabled(true);
		// set WebViewClient
		webViewReady.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Below API N the String overload is called; from N the WebResourceRequest
				// overload runs. Both apply the same redirect check.
				DebugLog.logWarning("< N");
				return handleRedirectUrl(OidcWebViewActivity.this, redirectUrl, url);
			}
			@Override
			@TargetApi(Build.VERSION_CODES.N)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				DebugLog.logWarning(">= N");
				return handleRedirectUrl(OidcWebViewActivity.this, redirectUrl, request.getUrl().toString());
			}
		});
	}

	public final void showWebView(WebView webViewReady) {
		DebugLog.logTrace("");
		// The view fills the whole content area, and only then is it recorded in webView for
		// clearWebView and back handling.
		setContentView(webViewReady, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView = webViewReady;
		DebugLog.logDebug("");
	}
}
