package com.ixmefen.android;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.dependencies.ObjectUtils;
import com.ixmefen.android.events.SessionInformationRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript {@link JavascriptInterface}s exposed to a WebView.
 */
public class WebAppInterface {

  @NonNull
  private final WebView webView;
  @Nullable
  private final CelebrusCsaPrivateApi api;

  /**
   * Constructs this object for the marketing {@link UseCase}.
   *
   * @param webView The WebView.
   */
  public WebAppInterface(@NonNull final WebView webView) {
    this(UseCase.MARKETING, webView);
  }

  /**
   * Constructs this object.
   *
   * @param useCase  The {@link UseCase} for retrieving the appropriate api instance.
   * @param webView The WebView
   */
  public WebAppInterface(@NonNull final UseCase useCase, @NonNull final WebView webView) {
    // A legitimate-interest use case gets its own API instance, so its calls stay apart from the
    // default (marketing) instance.
    this(useCase.isLegitimateInterest() ? Celebrus.getLegitimateInterestCsaPrivateApi() : Celebrus.getCsaPrivateApi(), webView);
  }

  /**
   * Constructor allowing injection of an alternate {@link CelebrusCsaPrivateApi} instance.
   */
  public WebAppInterface(@Nullable final CelebrusCsaPrivateApi api, @NonNull final WebView webView) {
    // The field is marked nullable, but this check means every later use of api can skip a null
    // test.
    if (api == null) {
      throw new IllegalArgumentException("Provided API instance is null");
    }
    this.webView = webView;
    this.api = api;
  }

  /**
   * Retrieves the name of the app bridge exposed to the Javascript code.
   * The name includes the CSA name prefix.
   *
   * @return String containing the app bridge name.
   */
  @NonNull
  public String getAppBridgeJsName() {
    // For a CSA name of "abc" this returns "abcAppBridgeV2".
    return api.getCsaName() + "AppBridgeV2";
  }

  /**
   * @param url The public method takes an URL string as parameter and returns all first party
   *            cookies related to the parameter URL.
   * @return String Return all the first party cookies related to the url. It is a copy of
   * native getCookies() under CookieManager class. If there are no cookies, the method will
   * return null.
   */
  @Nullable
  public String getCookies(String url) {
    Celebrus.getLogger().logApiCall("getCookies", url);
    CookieManager cookieManager = CookieManager.getInstance();
    // Returns null both when no CookieManager is available and when the URL has no cookies.
    return cookieManager == null ? null : cookieManager.getCookie(url);
  }

  /**
   * Generate the session information for the session.
   *
   * @return String Return the session information in JSON format
   * @throws JSONException Thrown if an error occurs converting the session info to a JSON
   *                       structure.
   */
  @NonNull
  public String getSessionInformation() throws JSONException {
    Celebrus.getLogger().logApiCall("getSessionInformation");
    return getFullSessionInformation(null);
  }

  /**
   * Get the WebView url.
   *
   * @param webView The WebView which to get its url
   * @return String Return the url of WebView
   */
  @Nullable
  public String getWebViewUrl(WebView webView) {
    Celebrus.getLogger().logApiCall("getWebViewUrl", webView);
    // This always reads the WebView given to the constructor; the argument is only logged.
    return this.webView.getUrl();
  }

  /**
   * Logs an info log message with the provided text.
   */
  @JavascriptInterface
  public void logMessage(String text) {
    // Only methods annotated with JavascriptInterface can be called from page script, which means
    // just this one and requestSessionInformation.
    Celebrus.getLogger().logInfo(text);
  }

  /**
   * Queue a SessionInformationRequest to be processed by the event queue
   *
   * @param request The SessionInformationRequest instance to queue
   */
  public void queueSessionInformationRequest(@NonNull final SessionInformationRequest request) {
    api.getEventQueue().addEventToQueue(request);
  }

  /**
   * Called from the event queue to load the session information into the WebView.
   *
   * @param sessionInfo The JSON string containing data to pass to the WebView
   * @param windowId    The id specific to the WebView to update with session info
   */
  public void receiveSessionInformationFromEventQueue(
      String sessionInfo, String windowId, boolean isFromCelebrusInsert) throws JSONException {
    Celebrus.getLogger().logApiCall("receiveSessionInformationFromEventQueue", sessionInfo, windowId, isFromCelebrusInsert);
    receiveSessionInformation(sessionInfo, windowId, isFromCelebrusInsert);
  }

  /**
   * Generates the session information for the current session specific to the Application and the
   * provided WebView's content
   *
   * @param webPageUrl      Page url and qs, e.g. http://x.y.z?c=d
   * @param unauthenticatedCookies  Cookies to include with callback
   * @param windowId        Window identifier (set by CSA code inserted into the WebView)
   * @param isFromCelebrusInsert true if the request is from the Celebrus insert
   */
  @JavascriptInterface
  public void requestSessionInformation(final String webPageUrl, final String unauthenticatedCookies, final String windowId, final boolean isFromCelebrusInsert) {
    Celebrus.getLogger().logApiCall(api.getServices().getUseCase(),
            "requestSessionInformation", webPageUrl, unauthenticatedCookies, windowId, isFromCelebrusInsert);

    // JavaScript interface calls arrive off the main thread, and isAuthenticated reads the WebView
    // URL, which WebView only allows on the main thread.
    Runnable runnable = new Runnable() {

      @Override
      public void run() {
        try {
          // An accepted request goes through the event queue, which later calls
          // receiveSessionInformationFromEventQueue. A denied one is answered at once with an
          // empty string, so the page callback still fires.
          if (isAuthenticated(api.getCsaName(), webPageUrl, unauthenticatedCookies, windowId)) {
            Celebrus.getLogger().logVerbose(api.getServices().getUseCase(), "requestSessionInformation authenticated; queueing request");
            final SessionInformationRequest request = new SessionInformationRequest(
                    DataCaptureType.MANUAL, windowId, WebAppInterface.this, isFromCelebrusInsert);
            queueSessionInformationRequest(request);
          } else {
            Celebrus.getLogger().logVerbose(api.getServices().getUseCase(), "requestSessionInformation denied for page=" + webPageUrl + "; unauthenticatedCookies=" + unauthenticatedCookies);
            // send back an empty string immediately
            receiveSessionInformation("", windowId, isFromCelebrusInsert);
          }
        } catch (Throwable e) {
          // Catching everything here stops a failure from escaping the runnable on the main
          // looper.
          Utils.handleThrowable(e);
        }
      }
    };

    api.getServices().runOnMainLooper(runnable);
  }

  /**
   * Get the full session information to be sent to the browser.
   *
   * @param sessionData Session information to be sent to the browser
   * @return JSON formatted {@link String} representing the session data
   * @throws JSONException Thrown if an error occurs creating the JSON structure.
   */
  @NonNull
  private String getFullSessionInformation(@Nullable String sessionData) throws JSONException {
    Celebrus.getLogger().logApiCall("getFullSessionInformation", sessionData);

    // A null argument means the current queue session is used. Either way loadBalancerId is always
    // written, and uvt only when present; both replace any keys of the same name.
    JSONObject json = (sessionData == null) ?
        new JSONObject(api.getEventQueue().getSession().toJsonString()) :
        new JSONObject(sessionData);
    json.put("loadBalancerId", api.getLoadBalancerId());

    String uvt = api.getUniqueVisitorTrackingCookie();
    if (uvt != null) {
      json.put("uvt", uvt);
    }
    return json.toString();
  }

  /**
   * Determines whether the provide WebView should share the current native session. There are
   * cases in which session sharing is disallowed because an origin page did not authenticate
   * (e.g. an event landing page).
   *
   * @param csaName The csaName
   * @param webPageUrl Page url and qs, e.g. http://x.y.z?c=d
   * @param unauthenticatedCookies Cookies to include with callback
   * @param windowId       Window identifier (set by CSA code inserted into the WebView)
   * @return boolean is authenticated
   */
  private boolean isAuthenticated(String csaName,
                                  @Nullable String webPageUrl, @Nullable String unauthenticatedCookies, @Nullable String windowId) {
    Celebrus.getLogger().logVerbose("isAuthenticated= csaName" + csaName + "; webPageUrl=" + webPageUrl
            + "; unauthenticatedCookies=" + unauthenticatedCookies + "; windowId: " + windowId);

    // The checks run from cheapest to most costly, and the first failing check denies sharing.
    if (!Celebrus.isAppAndWebViewsShareSession()) {
      return false;
    }

    if (windowId == null) {
      return false;
    }

    if (webPageUrl == null) {
      return false;
    }

    if (webPageUrl.startsWith("file://")) {
      final String url = getWebViewUrl(webView);
      if (url == null) {
        return false;
      }

      return url.startsWith("file://") || url.equalsIgnoreCase("about:blank");
    }

    if (unauthenticatedCookies == null) {
      return false;
    }

    if (!isSessionSharingAllowedForUrl(webPageUrl)) {
      return false;
    }

    // For a CSA name of "abc" the cookie read is "abcpersisted". It must be non-empty and exactly
    // equal to the value the page passed in.
    final String cookies = getCookies(webPageUrl);

    final String authenticatedCookie = Utils.getCookieValue(csaName + "persisted", cookies);
    if (authenticatedCookie == null || authenticatedCookie.length() == 0) {
      return false;
    }

    if (!ObjectUtils.safeEquals(authenticatedCookie, unauthenticatedCookies)) {
      return false;
    }

    return true;
  }

  /**
   * Returns true if the provided URL is in a list of domains that allow session sharing.
   */
  private final boolean isSessionSharingAllowedForUrl(@NonNull String url) {
    Celebrus.getLogger().logApiCall("isSessionSharingAllowedForUrl", url);

    if (url.startsWith("file://")) {
      Celebrus.getLogger().logVerbose("Session sharing allowed for URL=" + url);
      return true;
    }

    String[] allowedDomains = Celebrus.getSharedDeviceIdWithWebViewDomains();
    // A null domain list counts as empty, so every non-file URL is then denied.
    final int size = allowedDomains == null ? 0 : allowedDomains.length;
    final String domain = Utils.getDomainForUrl(url);
    for (int i = 0; i < size; i++) {
      if (domain.endsWith(allowedDomains[i].trim())) {
        Celebrus.getLogger().logVerbose("Session sharing allowed for URL=" + url);
        return true;
      }
    }

    Celebrus.getLogger().logVerbose("Session sharing denied for URL=" + url);
    return false;
  }

  /**
   * Calls a Javascript function in the WebView asynchronously to load the provided session data.
   *
   * @param json            The session data
   * @param windowId        The identifier for the WebView instance
   * @param isFromCelebrusInsert true if the request is from the Celebrus insert
   */
  private void receiveSessionInformation(String json, String windowId, boolean isFromCelebrusInsert) throws JSONException {
    String sessionInfo = "";
    // An empty string means the request was denied. It is sent as is, without session, load
    // balancer or uvt data.
    if (!"".equals(json)) {
      sessionInfo = getFullSessionInformation(json);
    }
    String p3pString = "";
    final UseCase useCase = api.getServices().getUseCase();
    // The P3P value is only sent for the marketing use case, and only once consent exists;
    // otherwise it stays empty.
    if (useCase.isMarketing() && Celebrus.getConsentApi().getConsent() != null) {
      p3pString = Celebrus.getConsentApi().getConsent().getP3pCookieValue();
    }

    StringBuilder buf = new StringBuilder();
    // The if(window.…) guard makes the script do nothing when the page has not defined the
    // callback.
    buf.append("if(window.").append(api.getCsaName());
    if (isFromCelebrusInsert) {
      buf.append("onInitialSessionInformationResponse){");
    } else {
      buf.append("onInPageSessionInformationResponse){");
    }
    buf.append("window.").append(api.getCsaName());
    if (isFromCelebrusInsert) {
      buf.append("onInitialSessionInformationResponse(");
    } else {
      buf.append("onInPageSessionInformationResponse(");
    }
    // quote() turns each argument into an escaped string literal. Through String.valueOf, a null
    // windowId arrives as the text "null".
    buf.append(JSONObject.quote(String.valueOf(sessionInfo))).append(",");
    buf.append(JSONObject.quote(String.valueOf(p3pString))).append(",");
    buf.append(JSONObject.quote(String.valueOf(windowId)));
    buf.append(");}");

    String res = buf.toString();
    Celebrus.getLogger().logVerbose("Sharing session information with WebView; info=" + res + "; windowId=" + windowId + "; isFromCelebrusInsert=" + isFromCelebrusInsert);

    executeAsyncResponse(res);
  }

  /**
   * Executes JavaScript asynchronously in the WebView.
   *
   * @param responseString The script to execute.
   */
  public void executeAsyncResponse(final String responseString) {
    Celebrus.getLogger().logApiCall("executeAsyncResponse", responseString);

    // Posting to the WebView runs evaluateJavascript on its UI thread from any caller thread; the
    // script result is discarded.
    webView.post(new Runnable() {
      @Override
      public void run() {
        webView.evaluateJavascript(responseString, null);
      }
    });
  }
}
