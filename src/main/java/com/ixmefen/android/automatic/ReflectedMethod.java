/*
 * Holds the outcome of a reflective method lookup: a valid flag and the Method found, with
 * NOT_FOUND as the shared failure value.
 */
package com.ixmefen.android.automatic;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * Result of a reflective method lookup; {@link #NOT_FOUND} marks a failed lookup.
 */
class ReflectedMethod {
    final boolean isValid;
    @Nullable final Method method;

    public ReflectedMethod(boolean isValid, @Nullable Method method) {
        // An invalid result may never carry a method, though a valid one may still hold null.
        if (!isValid && method != null) {
            throw new IllegalArgumentException("Cannot state field is not valid yet provide its value");
        }
        this.isValid = isValid;
        this.method = method;
    }

    @Nullable
    static final ReflectedMethod NOT_FOUND = new ReflectedMethod(false, null);
}
