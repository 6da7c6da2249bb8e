/*
 * Returns SubscriptionViewModelKeys' view-model name, checked non-null through dagger's
 * checkNotNullFromProvides.
 */
package subscription;

import dagger.internal.Preconditions;

public final class ViewModelKeyProvider {

    public static String getViewModelKey() {
        return Preconditions.checkNotNullFromProvides(SubscriptionViewModelKeys.getViewModelName());
    }

}
