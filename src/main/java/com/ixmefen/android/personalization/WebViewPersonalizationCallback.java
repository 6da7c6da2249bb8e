package com.ixmefen.android.personalization;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Handles personalization callbacks by injecting the received content into a WebView through
 * Javascript.
 */
public class WebViewPersonalizationCallback extends AbstractPersonalizationCallback {

    /**
     * A WebView object that content received in the callbacks will be injected into.
     */
    private final @NonNull WeakReference<WebView> webViewRef;

    /**
     * Javascript that inserts the received content into the page.
     */
    private static final @Nullable String CONTENT_INJECTION_INSERT_JS =
            getResourceAsString("/javascript/ContentInjectionInsert.min.js");

    /**
     * Javascript injected into the WebView that handles click events on the inserted content.
     */
    private static final @Nullable String ON_CLICK_JS =
            getResourceAsString("/javascript/WebPersonalizationCallback.min.js");

    /**
     * An object that is injected into WebViews so the injected Javascript can report content
     * interactions. Methods on this class call through to the Celebrus API.
     */
    public static class BridgeApi {

        /**
         * Reports that content was actioned.
         *
         * @param contentId The id of the content.
         * @param contentName The name of the content.
         * @param contentType The type of the content.
         * @param contentTarget The target of the content.
         */
        @JavascriptInterface
        public void sendContentActioned(
                String contentId,
                String contentName,
                String contentType,
                String contentTarget) {

            // @JavascriptInterface methods are called from page Javascript on a WebView background
            // thread, not on the main thread.
            Celebrus.getApi().contentActioned(
                    contentId,
                    contentName,
                    contentType,
                    contentTarget);
        }

        /**
         * Reports that content was clicked.
         *
         * @param contentId The id of the content.
         * @param contentName The name of the content.
         * @param contentType The type of the content.
         * @param contentCategory The category of the content.
         * @param contentLabel The label of the content.
         * @param contentUrl The URL associated with the content.
         * @param contentImage The image associated with the content.
         * @param contentText The text associated with the content.
         * @param contentTarget The target of the content.
         */
        @JavascriptInterface
        public void sendContentClicked(
                String contentId,
                String contentName,
                String contentType,
                String contentCategory,
                String contentLabel,
                String contentUrl,
                String contentImage,
                String contentText,
                String contentTarget) {

            Celebrus.getApi().contentClicked(
                    contentId,
                    contentName,
                    contentType,
                    contentCategory,
                    contentLabel,
                    contentUrl,
                    contentImage,
                    contentText,
                    contentTarget);
        }
    }

    /**
     * Creates a new instance of a PersonalizationCallback, associating the provided WebView object
     * with this instance. Adds the injectable Javascript API on the WebView as well.
     *
     * @param webView The WebView that received content will be injected into.
     */
    public WebViewPersonalizationCallback(final @NonNull WebView webView) {
        super();
        // Held weakly so that the WebView can go with its screen, and displayContent treats the
        // cleared reference as the signal to unregister this callback.
        webViewRef = new WeakReference<WebView>(webView);
        // The injected scripts and the BridgeApi methods only work with Javascript turned on, so
        // this changes the settings of the WebView passed in.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page Javascript reaches BridgeApi under the CSA name plus "CallBack". With no name
        // configured, that is "defaultCSANameCallBack".
        webView.addJavascriptInterface(new BridgeApi(), getCsaName() + "CallBack");
    }

    /**
     * Retrieves the CSA name that identifies data supplied in the Javascript functions. If no name
     * is specified, then 'defaultCSAName' will be used.
     *
     * @return The configured CSA name or 'defaultCSAName' if no name was specified.
     */
    private @NonNull String getCsaName() {
        // The fallback applies only when the configured name is null. An empty name is used as it
        // is.
        return Celebrus.getCsaApi().getCsaName() != null
                ? Celebrus.getCsaApi().getCsaName() : "defaultCSAName";
    }

    /**
     * Provides easy retrieval of a resource as a String.
     *
     * @param resourceName The name of the resource to retrieve as a String.
     *
     * @return The Resource as a String, an empty String if reading it failed.
     */
    private static @Nullable String getResourceAsString(final @NonNull String resourceName) {
        // Starts empty so that a failed read yields "" instead of null. The IOException is logged,
        // not thrown. The static fields call this once, when the class loads.
        String result = "";

        try {
            result = Utils.getString(WebViewPersonalizationCallback.class.getResource(resourceName));
        } catch (IOException e) {
            Celebrus.getLogger().logException(e);
        }

        return result;
    }

    /**
     * Helper to evaluate Javascript in a WebView. Shorthand for the evaluateJavascript() method.
     *
     * @param webView The WebView to use for evaluation.
     * @param jsCode The Javascript code to evaluate.
     */
    private void evaluateJavascript(final @NonNull WebView webView, final String jsCode) {
        //noinspection SpellCheckingInspection
        webView.evaluateJavascript(jsCode, new WebViewPersonalizationValueCallback());
    }

    @Override
    public void displayContent(final @NonNull ContentAction contentAction) {
        // The try covers only the JSONException from contentAction.toJson() in the last call. A
        // bad action is logged and not rethrown.
        try {
            WebView webView = webViewRef.get();

            // If the WebView is no longer held, this callback removes itself and injects nothing.
            if (webView == null) {
                Celebrus.getPersonalizationApi().unregisterCallback(this);
                return;
            }

            // Both scripts are evaluated before the calls below that use CSA-prefixed names. Each
            // SERVERNAME is replaced by the CSA name, and replaceAll reads its replacement as a
            // regex replacement string.
            evaluateJavascript(
                    webView,
                    CONTENT_INJECTION_INSERT_JS.replaceAll("SERVERNAME", getCsaName()));
            evaluateJavascript(
                    webView,
                    ON_CLICK_JS.replaceAll("SERVERNAME", getCsaName()));
            // With no name configured, this builds defaultCSANamesetWindowIdentifiers('<csa
            // number>','<session key>');.
            evaluateJavascript(
                    webView,
                    getCsaName() + "setWindowIdentifiers('" + Celebrus.getCsaApi().getCsaNumber()
                            + "','" + Celebrus.getCsaApi().getSessionKey() + "');");
            // The content is passed as a one-element JSON array, e.g.
            // defaultCSANameRTEHandler.handleResponse([{...}], true);.
            evaluateJavascript(
                    webView,
                    getCsaName() + "RTEHandler.handleResponse(["
                            + contentAction.toJson() + "], true);");

        } catch (JSONException e) {
            Celebrus.getLogger().logException(e);
        }
    }
}
