package app.coldstart2;

import videodetail.Preconditions;
import inject.KeyProvider;

public final class ColdStartModelProvider implements KeyProvider {
    /**
     * Hands out that class name, passed through Preconditions.nonNullProvided like the other
     * providers.
     */
    public static String provideColdStartModel() {
        return Preconditions.nonNullProvided(ColdStartModelClassName.getClassName());
    }
}
