/*
 * Supplies UnlimitedLiveViewModelName's class name as a key, failing through Preconditions if it
 * is null.
 */
package app.viewmodel;

import dagger.internal.Preconditions;

public final class UnlimitedLiveViewModelNameProvider {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(UnlimitedLiveViewModelName.getClassName());
    }
}
