/*
 * Supplies a fixed, fully qualified class name for the OpenID subscription view model.
 */
package app.subscription2;

public final class OpenIDViewModelNames {
    public static String getViewModelClassName() {
        return "com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionViewModel";
    }
}
