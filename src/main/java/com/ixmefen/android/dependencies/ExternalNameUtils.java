/*
 * Resolves an external name to the first matching value in a list or array. The comparison with
 * getName is exact and case-sensitive, and the lookup returns null when nothing matches.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public final class ExternalNameUtils {

    private ExternalNameUtils() {}

    @Nullable
    public static <T extends ExternalName> T from(@NonNull final List<T> allValues, final String name) {
        for(final T value : allValues) {
            if(value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    @Nullable
    public static <T extends ExternalName> T from(final T[] allValues, final String name) {
        // Arrays.asList wraps the array as a list view without copying it.
        return ExternalNameUtils.from(Arrays.asList(allValues), name);
    }
}
