package app.coldstart2;

import dagger.internal.Preconditions;

public final class ColdStartModelProvider {
    /**
     * Hands out that class name, passed through Preconditions.checkNotNullFromProvides like the other
     * providers.
     */
    public static String provideColdStartModel() {
        return Preconditions.checkNotNullFromProvides(ColdStartModelClassName.getClassName());
    }
}
