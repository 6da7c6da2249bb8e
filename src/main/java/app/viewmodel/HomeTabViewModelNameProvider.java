/*
 * Supplies HomeTabViewModelName's class name as a key, failing through Preconditions if it is
 * null.
 */
package app.viewmodel;

import dagger.internal.Preconditions;

public final class HomeTabViewModelNameProvider {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(HomeTabViewModelName.getClassName());
    }
}
