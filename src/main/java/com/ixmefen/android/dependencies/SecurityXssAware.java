package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Identifies code susceptible to cross-site scripting (XSS) vulnerabilities. */
@Retention(RetentionPolicy.SOURCE)
public @interface SecurityXssAware {
    /**
     * Required note on the XSS concern; source retention only.
     */
    @NonNull String synopsis();
}
