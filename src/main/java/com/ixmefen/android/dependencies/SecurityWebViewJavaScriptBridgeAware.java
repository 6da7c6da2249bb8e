package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Identifies code susceptible to security vulnerabilities related to WebView JavaScript Bridges. */
@Retention(RetentionPolicy.SOURCE)
public @interface SecurityWebViewJavaScriptBridgeAware {
    /**
     * Required note on the bridge concern; source retention keeps it out of classes.
     */
    @NonNull String synopsis();
}
