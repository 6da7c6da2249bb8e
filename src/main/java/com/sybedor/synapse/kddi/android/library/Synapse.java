/*
 * Builds the list of services shown in a menu, launches a chosen service, and loads the unread
 * notification count. loadList reads the cached service list, requests a fresh one, and passes
 * whichever list it uses through fromServiceListItems, which joins each service with its unexpired
 * cached notifications to produce SynapseAppItem objects. launchApp opens an item's target URL or
 * its fallback, records a click through SynapseAnalytics, and clears that service's unread
 * notifications in the cache. loadUnreadNotification chains a DMP string request and a
 * notification request, then reports the cached unread total. Every result reaches the caller
 * through a callback rather than a return value.
 */
package com.sybedor.synapse.kddi.android.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.ApiCallback;
import com.sybedor.synapse.kddi.android.library.api.kddi.DmpStringApi;
import com.sybedor.synapse.kddi.android.library.api.kddi.ServiceListApi;
import com.sybedor.synapse.kddi.android.library.api.kddi.ServiceNotificationApi;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.Image;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceList;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceListItem;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceNotification;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceNotificationList;
import com.sybedor.synapse.kddi.android.library.preference.ServiceListCacheManager;
import com.sybedor.synapse.kddi.android.library.preference.ServiceNotificationCacheManager;
import com.sybedor.synapse.kddi.android.library.util.IntentUtils;
import com.sybedor.synapse.kddi.android.library.util.Logr;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class Synapse {

    private Synapse() {
        // hidden
    }

    /**
     * Converts service list entries into app items and attaches to each the cached notifications
     * whose service name matches and which have not expired. A null input gives an empty list, and
     * the notification cache is read once for the whole call rather than once per service.
     */
    private static List<SynapseAppItem> fromServiceListItems(final Context context, final List<ServiceListItem> serviceListItems) {
        List<SynapseAppItem> appItems = new ArrayList<>();

        if (serviceListItems == null) {
            return appItems;
        }

        List<ServiceNotification> serviceNotifications = new ArrayList<>();
        ServiceNotificationCacheManager serviceNotificationCacheManager = new ServiceNotificationCacheManager(context);
        // A missing cached list and a list with no notifications both leave the empty default in
        // place, so the loop below simply finds no matches.
        if (serviceNotificationCacheManager.getServiceNotificationList() != null &&
                serviceNotificationCacheManager.getServiceNotificationList().getServiceNotifications() != null) {
            serviceNotifications = serviceNotificationCacheManager.getServiceNotificationList().getServiceNotifications();
        }
        // Sorting newest first by creation time means the first notification kept for a service is
        // its latest one, which is the one lastNotification takes below.
        Collections.sort(serviceNotifications, new ServiceNotificationDescendingComparator());

        for (ServiceListItem serviceListItem : serviceListItems) {
            // check all notifications related to this service
            long currentTime = new Date().getTime();
            ServiceNotification lastNotification = null;
            List<ServiceNotification> notificationList = new ArrayList<>();
            List<String> notificationTextList = new ArrayList<>();
            int unreadNotificationCount = 0;
            for (ServiceNotification serviceNotification : serviceNotifications) {
                // Matching uses exact, case-sensitive equality of service names, so a notification
                // whose name differs from every service name is never attached to any item.
                if (!serviceListItem.getServiceName().equals(serviceNotification.getServiceName())) {
                    continue;
                }
                // When getTime yields a negative value, such as the -1 default passed here, the
                // expiry test is skipped and the notification is kept. With currentTime 1000, an
                // expiresAt of 1000 is dropped while one of 1500 is kept.
                long expiresAt = StringUtils.getTime(serviceNotification.getExpiresAt(), -1);
                if (expiresAt >= 0 && currentTime >= expiresAt) {
                    continue;
                }

                notificationList.add(serviceNotification);
                notificationTextList.add(serviceNotification.getText());
                // Every kept notification adds its text, but only those not flagged to be ignored
                // add to the unread count; three matching notifications with one flagged give
                // three texts and a count of two.
                if (!serviceNotification.isIgnoreUnreadCountPerService()) {
                    unreadNotificationCount++;
                }
            }

            // store useful informations
            if (notificationList.size() > 0) {
                // Because of the earlier sort, index 0 is the most recently created of the kept
                // notifications.
                lastNotification = notificationList.get(0);
            }
            // A missing icon image and an image with no source both end up as an empty string.
            Image darkIconImage = serviceListItem.getDarkIconImage();
            String darkIconSrc = darkIconImage != null ?
                    StringUtils.nullToEmpty(serviceListItem.getDarkIconImage().getSrc()) : "";
            Image lightIconImage = serviceListItem.getLightIconImage();
            String lightIconSrc = lightIconImage != null ?
                    StringUtils.nullToEmpty(serviceListItem.getLightIconImage().getSrc()) : "";
            SynapseAppItem synapseAppItem = new SynapseAppItem();
            synapseAppItem.setId(serviceListItem.getId());
            synapseAppItem.setCategoryName(serviceListItem.getCategory());
            synapseAppItem.setAppName(serviceListItem.getDisplayName());
            synapseAppItem.setServiceName(serviceListItem.getServiceName());
            synapseAppItem.setUnreadNotificationCount(unreadNotificationCount);
            synapseAppItem.setNotificationTextList(notificationTextList);
            synapseAppItem.setLightIconUrl(lightIconSrc);
            synapseAppItem.setDarkIconUrl(darkIconSrc);
            // Null is stored when no notification matched, and the item's getter reads it back as
            // an empty string.
            synapseAppItem.setLastNotificationId(lastNotification == null ? null : lastNotification.getId());

            // The service's own link supplies the default primary and fallback URLs; both stay
            // null when the service has no link.
            String targetUrl = serviceListItem.getLink() == null ? null : serviceListItem.getLink().getUrl();
            String targetUrlFallback = serviceListItem.getLink() == null ? null : serviceListItem.getLink().getFallbackUrl();
            if (lastNotification != null) {
                // modify target urls for notification
                String notificationUrl = lastNotification.getLink() == null ? null : lastNotification.getLink().getUrl();
                // The latest notification replaces each URL separately and only where its own
                // value is non-empty, so a notification that carries only a fallback URL keeps the
                // service's primary URL.
                if (!StringUtils.isNullOrEmpty(notificationUrl)) {
                    targetUrl = notificationUrl;
                }
                String notificationUrlFallback = lastNotification.getLink() == null ? null : lastNotification.getLink().getFallbackUrl();
                if (!StringUtils.isNullOrEmpty(notificationUrlFallback)) {
                    targetUrlFallback = notificationUrlFallback;
                }
            }
            // Both URLs are stored as empty strings rather than null, which launchApp then checks
            // with isNullOrEmpty.
            synapseAppItem.setTargetUrl(StringUtils.nullToEmpty(targetUrl));
            synapseAppItem.setTargetUrlFallback(StringUtils.nullToEmpty(targetUrlFallback));

            appItems.add(synapseAppItem);
        }

        return appItems;
    }

    /**
     * Requests notifications and then reports the cached unread total on both success and error,
     * so the callback always receives a count; the list returned by the request is not read here.
     */
    private static void getNotification(final Context context, final SynapseNotificationCallback callback) {
        ServiceNotificationApi.index(context, new ApiCallback<ServiceNotificationList>() {
            @Override
            public void onError(int httpStatusCode, String errorMessage) {
                // getting unread count from local cache
                ServiceNotificationCacheManager serviceNotificationCacheManager = new ServiceNotificationCacheManager(context);
                callback.onLoadingNotificationFinished(serviceNotificationCacheManager.getAllUnreadCount());
            }

            @Override
            public void onReceive(ServiceNotificationList serviceNotificationList) {
                // getting unread count from local cache
                ServiceNotificationCacheManager serviceNotificationCacheManager = new ServiceNotificationCacheManager(context);
                callback.onLoadingNotificationFinished(serviceNotificationCacheManager.getAllUnreadCount());
            }
        });
    }

    /**
     * Tries the item's primary URL, then its fallback, records the click, and resets the item's
     * notification state. With a null activity or item it returns the argument unchanged without
     * launching, tracking or clearing anything. Otherwise it returns the same object it was given,
     * after changing it.
     */
    public static SynapseAppItem launchApp(SynapseAppItem synapseAppItem, Activity activity) {
        if (activity == null || synapseAppItem == null) {
            return synapseAppItem;
        }

        boolean launched = false;
        boolean trackedIsLaunchedAppLink = false;

        String targetUrl = synapseAppItem.getTargetUrl();
        String targetUrlFallback = synapseAppItem.getTargetUrlFallback();
        if (!StringUtils.isNullOrEmpty(targetUrl)) {
            trackedIsLaunchedAppLink = !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://");
            try {
                activity.startActivity(IntentUtils.openUrl(targetUrl));
                // This line is reached only if startActivity did not throw, so a URL with no
                // handling activity leaves launched false and moves on to the fallback.
                launched = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        if (!launched) {
            // The flag is cleared before the fallback attempt, so a launch through the fallback
            // URL is never reported as an app link.
            trackedIsLaunchedAppLink = false;
            try {
                activity.startActivity(IntentUtils.openUrl(targetUrlFallback));
                launched = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        if (!launched) {
            Logr.e("No valid urls to launch app.");
        }

        // The click is tracked even when neither URL could be launched; the click event forces an
        // immediate send attempt.
        SynapseAnalytics.trackServiceListItemClickedEvent(activity, synapseAppItem.getId(), trackedIsLaunchedAppLink, synapseAppItem.getLastNotificationId());

        ServiceNotificationCacheManager serviceNotificationCacheManager = new ServiceNotificationCacheManager(activity);
        // The cached unread notifications for this service are cleared, and the lines below reset
        // the in-memory item to match.
        serviceNotificationCacheManager.clearUnreadNotifications(synapseAppItem.getServiceName());

        synapseAppItem.setNotificationTextList(new ArrayList<String>());
        synapseAppItem.setLastNotificationId(null);
        synapseAppItem.setUnreadNotificationCount(0);
        return synapseAppItem;
    }

    /**
     * Reads the cache before calling the service so that a fallback list is ready if the request
     * fails or returns no items. A null context or callback returns at once and the callback is
     * never invoked.
     */
    public static void loadList(final Context context, final SynapseListCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        ServiceListCacheManager serviceListCacheManager = new ServiceListCacheManager(context);
        ServiceList serviceListCache = serviceListCacheManager.getServiceList();
        final List<ServiceListItem> cachedServiceListItems;
        // A missing cache, missing items or an empty item list all fall back to an empty list,
        // which fromServiceListItems turns into no app items.
        if (serviceListCache == null || serviceListCache.getServiceListItems() == null || serviceListCache.getServiceListItems().size() < 1) {
            cachedServiceListItems = Collections.emptyList();
        } else {
            cachedServiceListItems = serviceListCache.getServiceListItems();
        }

        ServiceListApi.show(context, new ApiCallback<ServiceList>() {
            @Override
            public void onError(int httpStatusCode, String errorMessage) {
                callback.onLoadingListFinished(fromServiceListItems(context, cachedServiceListItems));
            }

            @Override
            public void onReceive(ServiceList serviceList) {
                // A non-empty response is preferred; an empty one falls back to the cached items
                // instead of leaving the menu empty.
                if (serviceList.getServiceListItems().size() > 0) {
                    callback.onLoadingListFinished(fromServiceListItems(context, serviceList.getServiceListItems()));
                } else {
                    callback.onLoadingListFinished(fromServiceListItems(context, cachedServiceListItems));
                }
            }
        });
    }

    /**
     * Starts the notification request only after the DMP string request completes, whether it
     * succeeded or failed, and the string it receives is not used here. A null context or callback
     * returns without invoking the callback.
     */
    public static void loadUnreadNotification(final Context context, final SynapseNotificationCallback callback) {
        if (context == null || callback == null) {
            return;
        }

        // Fetch the DMP string first, then load the notifications either way
        DmpStringApi.get(context, new ApiCallback<String>() {
            @Override
            public void onError(int httpStatusCode, String errorMessage) {
                // ignore
                getNotification(context, callback);
            }

            @Override
            public void onReceive(String type) {
                getNotification(context, callback);
            }
        });
    }

    /**
     * Orders notifications by creation time, newest first; any pair in which either notification
     * or its creation time is null compares as equal.
     */
    public static class ServiceNotificationDescendingComparator implements Comparator<ServiceNotification> {

        private ServiceNotificationDescendingComparator() {
        }

        @Override
        public int compare(final ServiceNotification first, final ServiceNotification second) {
            if (first != null && first.getCreatedAt() != null &&
                    second != null && second.getCreatedAt() != null) {
                // The arguments are swapped to make the order descending: creation times 100 for
                // first and 200 for second give Long.compare(200, 100) = 1, placing the older one
                // after. The 0 passed to getTime is its default for a time it does not yield.
                return Long.compare(StringUtils.getTime(second.getCreatedAt(), 0),
                        StringUtils.getTime(first.getCreatedAt(), 0));
            }
            return 0;
        }
    }

}
