package com.ixmefen.android.personalization;

import android.webkit.ValueCallback;

import com.ixmefen.android.Celebrus;

/**
 * Receives the result of the content-injection scripts run in a web view and logs it.
 */
public class WebViewPersonalizationValueCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(final String value) {
        Celebrus.getLogger().logVerbose("Personalization script result: " + value);
    }
}
