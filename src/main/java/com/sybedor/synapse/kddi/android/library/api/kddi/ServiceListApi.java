/*
 * Fetches the side menu's service list and reuses a stored copy while it is valid.
 * ServiceListCacheManager holds the list's JSON and its expiry, which persist between calls.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.SynapseConfig;
import com.sybedor.synapse.kddi.android.library.api.kddi.model.ServiceList;
import com.sybedor.synapse.kddi.android.library.http.Header;
import com.sybedor.synapse.kddi.android.library.preference.ServiceListCacheManager;

import java.util.List;

/**
 * The partner services of the side menu (GET service_list).
 */
public final class ServiceListApi {

    private ServiceListApi() {
    }

    /**
     * While caching is on and the saved list has not expired, it answers from the cache; else it
     * asks the server and caches what it gets.
     */
    public static void show(final Context context, final ApiCallback<ServiceList> callback) {
        final ServiceListCacheManager cache = new ServiceListCacheManager(context);
        // All three conditions must hold. A previous reply without max-age stored an expiry equal
        // to its own time, so this check fails and the server is asked again.
        if (SynapseConfig.isCacheEnabled() && cache.getExpiresAt() > System.currentTimeMillis()
                && cache.getServiceList() != null) {
            // A cached answer is delivered synchronously on the calling thread rather than through
            // the network task.
            callback.onReceive(cache.getServiceList());
            return;
        }
        ApiClient.send(context, "GET", ApiClient.url("service_list?" + ApiClient.query()), null, new ApiClient.Handler() {
            @Override
            public void onResponse(int status, String body, List<Header> headers) {
                if (!ApiClient.isSuccess(status) || body == null) {
                    callback.onError(status, body);
                    return;
                }
                ServiceList serviceList = ServiceList.fromJson(body);
                // A null item list means the body did not parse as a list. It is reported as an
                // error even though the HTTP status was successful.
                if (serviceList.getServiceListItems() == null) {
                    callback.onError(status, "unreadable service list");
                    return;
                }
                // An empty list is not cached, so any earlier copy and its expiry stay in place.
                // With caching off, nothing is saved.
                if (SynapseConfig.isCacheEnabled() && serviceList.getServiceListItems().size() > 0) {
                    cache.saveServiceList(ServiceList.toJson(serviceList));
                    cache.saveExpiresAt(ApiClient.expiresAt(headers, System.currentTimeMillis()));
                }
                callback.onReceive(serviceList);
            }
        });
    }
}
