package subscription;

import di.Preconditions;

import tk.a_2;

public final class ViewModelKeyProvider implements a_2 {

    public static String getViewModelKey() {
        // The name is a constant, so this check never throws here.
        return Preconditions.nonNullProvided(SubscriptionViewModelKeys.getViewModelName());
    }

}
