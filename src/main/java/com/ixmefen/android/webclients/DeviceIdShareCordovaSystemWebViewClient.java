package com.ixmefen.android.webclients;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.ixmefen.android.Celebrus;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Provides functionality to inject Javascript code into the page being loaded in the WebView
 * which allows for Celebrus's UVT cookie, to be persisted into local storage, allowing for the
 * behavior of the WebView to match that of the tracked views.
 *
 */
public class DeviceIdShareCordovaSystemWebViewClient extends SystemWebViewClient {

    /**
     * Create a new cordova webview client instance
     *
     * @param parentEngine The parent engine
     */
    public DeviceIdShareCordovaSystemWebViewClient(final SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    /**
     * Stores the uvt into local storage
     * @param view reference to the webview on which to act
     * @param url the url of the page.
     */
    @Override
    public void onPageFinished(final @NonNull WebView view, final String url) {
        // Cordova's own page-finished handling runs before the UVT script is injected.
        super.onPageFinished(view, url);
        final String celebrusIdentifier =
                Celebrus.getCsaApi().getUniqueVisitorTrackingCookie();

        // Reuses the script from DeviceIdShareWebViewClient, so both clients inject identical
        // code.
        String uvtShareString = DeviceIdShareWebViewClient.getUvtSharingJavaScript();

        if (celebrusIdentifier != null) {
            uvtShareString = uvtShareString.replace("[celebrusIdentifier]", celebrusIdentifier);
        }

        // The placeholder survives only when there is no UVT cookie, and in that case nothing is
        // evaluated.
        if (uvtShareString.indexOf("[celebrusIdentifier]") <= -1) {
            //noinspection SpellCheckingInspection
            view.evaluateJavascript(uvtShareString, null);
        }
    }
}
