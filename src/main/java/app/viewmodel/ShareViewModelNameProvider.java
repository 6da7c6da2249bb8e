/*
 * Supplies ShareViewModelName's class name as a key, failing through Preconditions if it is null.
 */
package app.viewmodel;

import dagger.internal.Preconditions;

public final class ShareViewModelNameProvider {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(ShareViewModelName.getClassName());
    }
}
