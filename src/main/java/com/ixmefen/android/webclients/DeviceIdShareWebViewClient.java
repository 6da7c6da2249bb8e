package com.ixmefen.android.webclients;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.ixmefen.android.Celebrus;

/**
 * Provides functionality to inject Javascript code into the page being loaded in the WebView
 * which allows for Celebrus's UVT cookie, to be persisted into local storage, allowing for the
 * behavior of the WebView to match that of the tracked views.
 *
 */
public class DeviceIdShareWebViewClient extends WebViewClient {

    /**
     * Javascript that stores the UVT, given as a name=value pair, into the page's local storage
     * and then calls the SERVERNAMEGo() function if it exists.
     */
    static final @NonNull String UVT_SHARE_STRING =
            "function persistCelebrusIdentifier(deviceIdentifier)"
                    + "{var originalValArray = deviceIdentifier.split('=');"
                    + " try{var targetStorage = window.localStorage; if(targetStorage)"
                    + "{targetStorage.setItem(originalValArray[0], originalValArray[1]);}}"
                    + "catch(e){}}persistCelebrusIdentifier('[celebrusIdentifier]');"
                    + "if(SERVERNAMEGo)SERVERNAMEGo();";

    /**
     * Retrieves the CSA name that identifies data supplied in the Javascript functions. If no name
     * is specified, then 'defaultCSAName' will be used.
     *
     * @return The configured CSA name or 'defaultCSAName' if no name was specified.
     */
    public static @NonNull String getCsaName() {
        // The fallback applies only when the configured name is null. An empty name is used as it
        // is.
        return Celebrus.getCsaApi().getCsaName() != null
                ? Celebrus.getCsaApi().getCsaName() : "defaultCSAName";
    }

    /**
     * Retrieves the UVT sharing Javascript. Replaces any references to SERVERNAME with the
     * appropriate CSA name.
     *
     * @return The Javascript to inject into WebViews, for the appropriate CSA name.
     */
    public static @NonNull String getUvtSharingJavaScript() {
        // SERVERNAME is replaced on every call, so the current CSA name is used. With no name
        // configured, the tail becomes if(defaultCSANameGo)defaultCSANameGo();.
        return UVT_SHARE_STRING.replaceAll("SERVERNAME", getCsaName());
    }

    /**
     * Stores the UVT into local storage.
     * @param view reference to the webview on which to act
     * @param url the url of the page.
     */
    @Override
    public void onPageFinished(final @NonNull WebView view, final String url) {
        super.onPageFinished(view, url);
        final String celebrusIdentifier =
                Celebrus.getCsaApi().getUniqueVisitorTrackingCookie();

        // Built fresh for each page, so the replacements never alter UVT_SHARE_STRING.
        String uvtShareString = getUvtSharingJavaScript();

        if (celebrusIdentifier != null) {
            // A plain, non-regex replace inserts the cookie literally. The script splits it on
            // '=', so "a=b" stores key "a" with value "b".
            uvtShareString = uvtShareString.replace("[celebrusIdentifier]", celebrusIdentifier);
        }

        // indexOf returns -1 when the placeholder is gone, so the script runs only when a cookie
        // value was substituted. No result callback is used.
        if (uvtShareString.indexOf("[celebrusIdentifier]") <= -1) {
            //noinspection SpellCheckingInspection
            view.evaluateJavascript(uvtShareString, null);
        }
    }
}
