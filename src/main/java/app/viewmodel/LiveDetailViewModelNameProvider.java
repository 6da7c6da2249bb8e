/*
 * Supplies LiveDetailViewModelName's class name as a key, failing through Preconditions if it is
 * null.
 */
package app.viewmodel;

import dagger.internal.Preconditions;

public final class LiveDetailViewModelNameProvider {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(LiveDetailViewModelName.getClassName());
    }
}
