package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Identifies logging-related code that may handle PII data. */
@Retention(RetentionPolicy.SOURCE)
public @interface SecurityPiiDataLoggingAware {
    /**
     * Required note on what PII may be logged; source retention only.
     */
    @NonNull String synopsis();
}
