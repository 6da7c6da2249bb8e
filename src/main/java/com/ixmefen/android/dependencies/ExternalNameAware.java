package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Identifies that a class contains properties or fields that have names that will persist externally and are not
 * easily modified safely. */
@Retention(RetentionPolicy.SOURCE)
public @interface ExternalNameAware {
    /**
     * Free text only; source retention drops it at compile time, so it has no runtime effect.
     */
    @NonNull String explanation() default "";
}
