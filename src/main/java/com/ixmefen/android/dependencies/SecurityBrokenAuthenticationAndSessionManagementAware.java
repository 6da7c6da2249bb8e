package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Identifies code susceptible to broken authentication and session management vulnerabilities. */
@Retention(RetentionPolicy.SOURCE)
public @interface SecurityBrokenAuthenticationAndSessionManagementAware {
    /**
     * Required note describing the session concern; source retention only.
     */
    @NonNull String synopsis();
}
