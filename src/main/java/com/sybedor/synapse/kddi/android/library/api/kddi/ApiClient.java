/*
 * Builds and sends every partner-server request. url() joins the configured base with a path, and
 * query() supplies the parameters the GET calls share. send() attaches the Cookie and advertising
 * headers, runs the request through UrlConnectionTask, and on completion passes the reply's cookie
 * set to saveSynapseUuid before calling the Handler. The uuid that getSynapseUuid returns becomes
 * the cookie of the next request, so calls share state through SynapsePreferenceManager. isSuccess
 * and expiresAt let the API classes judge a reply and decide how long to cache it.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.SynapseConfig;
import com.sybedor.synapse.kddi.android.library.dmp.DmpConfig;
import com.sybedor.synapse.kddi.android.library.http.Header;
import com.sybedor.synapse.kddi.android.library.http.Request;
import com.sybedor.synapse.kddi.android.library.http.Response;
import com.sybedor.synapse.kddi.android.library.http.TypedOutput;
import com.sybedor.synapse.kddi.android.library.http.UrlConnectionTask;
import com.sybedor.synapse.kddi.android.library.preference.SynapsePreferenceManager;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one request to the partner server on the library's pool and hands the reply to the
 * main thread. The server's address is the setting "synapse.api.url" (a system property).
 */
final class ApiClient {

    static final String BASE_URL_PROPERTY = "synapse.api.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/synapse/";

    interface Handler {
        void onResponse(int status, String body, List<Header> headers);
    }

    private ApiClient() {
    }

    /**
     * A base without a trailing slash gets one, so bases "b" and "b/" with path "events" both give
     * "b/events". Without the property, the default base is used.
     */
    static String url(String path) {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    /**
     * Common query of every call: the menu, its language and the debug flag.
     */
    static String query() {
        // A null menu name becomes empty before encoding. With a non-English locale and debug off,
        // the result looks like "menu_name=Top&locale=ja".
        return "menu_name=" + android.net.Uri.encode(StringUtils.nullToEmpty(SynapseConfig.getMenuName()))
                + "&locale=" + (SynapseConfig.isEnglishLocale() ? "en" : "ja")
                + (SynapseConfig.isDebugMode() ? "&debug=true" : "");
    }

    static void send(final Context context, String method, String url, TypedOutput body, final Handler handler) {
        // The application context is preferred because onPostExecute captures this context, and
        // the task should not keep a short-lived one such as an Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<Header> headers = new ArrayList<>();
        String cookie = "";
        String uuid = new SynapsePreferenceManager(appContext).getSynapseUuid();
        if (!StringUtils.isNullOrEmpty(uuid)) {
            cookie = CookieResponseSet.COOKIE_NAME + "=" + uuid;
        }
        if (SynapseConfig.isDmpTargetingEnabled() && !StringUtils.isNullOrEmpty(DmpConfig.getDmpString())) {
            // The DMP string follows the uuid after "; ", or stands alone when there is no uuid.
            // With neither, no Cookie header is sent.
            cookie = cookie.isEmpty() ? DmpConfig.getDmpString() : cookie + "; " + DmpConfig.getDmpString();
        }
        if (!cookie.isEmpty()) {
            headers.add(new Header("Cookie", cookie));
        }
        // The advertising ID is sent only when one is known and the user has not limited ad
        // tracking.
        if (!StringUtils.isNullOrEmpty(SynapseConfig.getPlayAdvertisingId()) && !SynapseConfig.isPlayLimitAdTrackingEnabled()) {
            headers.add(new Header("X-Advertising-Id", SynapseConfig.getPlayAdvertisingId()));
        }

        new UrlConnectionTask() {
            @Override
            protected void onPostExecute(ResponseSet set) {
                Response response = set.getResponse();
                // Parsing with the current time turns a relative Max-Age into an absolute expiry.
                CookieResponseSet cookieSet = CookieResponseSet.fromHeaders(response.getHeaders(), System.currentTimeMillis());
                new SynapsePreferenceManager(appContext).saveSynapseUuid(cookieSet);
                handler.onResponse(response.getStatus(), set.getBodyString(), response.getHeaders());
            }
        }.executeOnSynapseExecutor(new Request(method, url, headers, body));
    }

    static boolean isSuccess(int status) {
        // Only 2xx replies count as success, so 204 passes while 304 fails.
        return status >= 200 && status < 300;
    }

    /**
     * Until when a reply may be reused: now plus the Cache-Control max-age, or now without one.
     */
    static long expiresAt(List<Header> headers, long now) {
        for (Header header : headers) {
            if (!"Cache-Control".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
                continue;
            }
            // The first parsable max-age wins, and a malformed one is skipped while the search
            // continues. For example, "public, max-age=60" at now=1000 gives 61000.
            for (String directive : header.getValue().split(",")) {
                String[] pair = directive.trim().split("=", 2);
                if (pair.length == 2 && "max-age".equalsIgnoreCase(pair[0])) {
                    try {
                        return now + Long.parseLong(pair[1].trim()) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // Without a usable max-age the expiry equals now, so a later check of expiresAt >
        // currentTimeMillis fails and the next call goes back to the server.
        return now;
    }
}
