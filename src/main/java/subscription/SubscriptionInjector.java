/*
 * Injection target that InjectableFragment.inject reaches by casting its generated component.
 */
package subscription;

import com.lanretix.android.raltenia.feature.mypage.presentation.subscription.SubscriptionFlowFragment;

public interface SubscriptionInjector{
    void inject2(SubscriptionFlowFragment fragment);
}
