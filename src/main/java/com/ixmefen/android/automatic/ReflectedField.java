/*
 * Holds the outcome of a reflective field lookup: a valid flag and the Field found, with NOT_FOUND
 * as the shared failure value.
 */
package com.ixmefen.android.automatic;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * Result of a reflective field lookup; {@link #NOT_FOUND} marks a failed lookup.
 */
class ReflectedField {
    final boolean isValid;
    @Nullable final Field field;

    public ReflectedField(boolean isValid, @Nullable Field field) {
        // An invalid result may never carry a field, though a valid one may still hold null.
        if (!isValid && field != null) {
            throw new IllegalArgumentException("Cannot state field is not valid yet provide its value");
        }
        this.isValid = isValid;
        this.field = field;
    }

    @Nullable
    static final ReflectedField NOT_FOUND = new ReflectedField(false, null);
}
