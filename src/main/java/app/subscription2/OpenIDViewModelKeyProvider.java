/*
 * Returns the view model class name from OpenIDViewModelNames and fails if that name is null.
 */
package app.subscription2;

import dagger.internal.Preconditions;

public final class OpenIDViewModelKeyProvider {
    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(OpenIDViewModelNames.getViewModelClassName());
    }
}
