package analytics;

import jf.GoogleAnalyticsTracker;

/**
 * Analytics parameter keys and values for the section lists' event data maps, which are keyed by
 * string: each key is the dimension's name in GoogleAnalyticsTracker.DimensionKey.
 */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    public static final class DimensionKey {
        public static final String ITEM_GROUP_POSITION = GoogleAnalyticsTracker.DimensionKey.ITEM_GROUP_POSITION.getDimensionName();
        public static final String SUBSCRIPTION_STATUS = GoogleAnalyticsTracker.DimensionKey.SUBSCRIPTION_STATUS.getDimensionName();

        private DimensionKey() {
        }
    }

    public static String getSubscriptionStatus() {
        return GoogleAnalyticsTracker.getSubscriptionStatus();
    }
}
