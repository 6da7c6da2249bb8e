/*
 * Callback through which a generated component injects an OpenIDSubscriptionActivity instance.
 */
package app.subscription2;

import com.lanretix.android.raltenia.feature.openid.presentation.OpenIDSubscriptionActivity;

public interface OpenIDSubscriptionActivityInjector {
    void injectOpenIDSubscriptionActivity(OpenIDSubscriptionActivity activity);
}
