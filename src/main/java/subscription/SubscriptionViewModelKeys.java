/*
 * Supplies the fully qualified SubscriptionFlowViewModel class name as a string.
 */
package subscription;

public final class SubscriptionViewModelKeys {
    public static String getViewModelName() {
        return "com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowViewModel";
    }
}
