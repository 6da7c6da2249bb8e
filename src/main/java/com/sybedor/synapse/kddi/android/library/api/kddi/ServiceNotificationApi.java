/*
 * Fetches notifications from the server on every call. Each readable reply is stored through
 * ServiceNotificationCacheManager along with an expiry taken from its Cache-Control header.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceNotificationList;
import com.sybedor.synapse.kddi.android.library.http.Header;
import com.sybedor.synapse.kddi.android.library.preference.ServiceNotificationCacheManager;

import java.util.List;

/**
 * The partner services' notifications (GET service_notifications); new ones are merged into the
 * local cache, which keeps the unread state.
 */
public final class ServiceNotificationApi {

    private ServiceNotificationApi() {
    }

    public static void index(final Context context, final ApiCallback<ServiceNotificationList> callback) {
        // Unlike ServiceListApi, no cache is checked first, so the expiry written below is not
        // read by this method.
        ApiClient.send(context, "GET", ApiClient.url("service_notifications?" + ApiClient.query()), null, new ApiClient.Handler() {
            @Override
            public void onResponse(int status, String body, List<Header> headers) {
                if (!ApiClient.isSuccess(status) || body == null) {
                    callback.onError(status, body);
                    return;
                }
                ServiceNotificationList list = ServiceNotificationList.fromJson(body);
                // When parsing fails, the error carries the successful status and the cache is
                // left untouched.
                if (list.getServiceNotifications() == null) {
                    callback.onError(status, "unreadable notification list");
                    return;
                }
                ServiceNotificationCacheManager cache = new ServiceNotificationCacheManager(context);
                // The list is saved whatever SynapseConfig.isCacheEnabled says, even when it is
                // empty.
                cache.saveServiceNotificationList(list);
                cache.saveExpiresAt(ApiClient.expiresAt(headers, System.currentTimeMillis()));
                callback.onReceive(list);
            }
        });
    }
}
