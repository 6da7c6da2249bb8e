package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ObjectUtils {

    private ObjectUtils() {}

    public static boolean safeEquals(@Nullable final Object o1, @Nullable final Object o2) {
        // The identity check covers both-null, which counts as equal.
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return o1.equals(o2);
    }

    public static int safeHashCode(@Nullable final Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /** Null-safe combined hash code of the given objects. */
    public static int getSafeHashCode(@NonNull final Object... objects) {
        // Seeds with 7 and folds each element in with 31, so order matters and overflow wraps.
        // Nulls hash as 0: (null, null) gives 7*31*31 = 6727, and no arguments give 7.
        int hash = 7;

        for(Object object : objects) {
            hash = (hash * 31) + ObjectUtils.safeHashCode(object);
        }

        return hash;

    }

    /** Convenience method that checks, null-safely, that both objects are instances of exactly the same class. */
    public static boolean isSameClassInstance(@Nullable final Object o1, @Nullable final Object o2) {
        // Subclasses do not match. Enum constants with bodies have distinct classes, so
        // ContentType.IMAGE and ContentType.TEXT differ here.
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return (o1.getClass() == o2.getClass());
    }
}
