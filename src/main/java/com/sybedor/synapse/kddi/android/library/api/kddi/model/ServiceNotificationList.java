/*
 * Wraps a list of service notifications under one service_notifications key, parsing each entry
 * with ServiceNotification.fromJson and writing each back with ServiceNotification.toJson.
 * setServiceNotifications replaces the list as a whole and the getter returns it directly, so
 * callers share it.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotificationList {

    private static final String KEY_SERVICE_NOTIFICATIONS = "service_notifications";

    private List<ServiceNotification> mServiceNotifications;

    /**
     * Malformed input leaves the list null, and toJson, which iterates it, needs a non-null list;
     * a missing or non-array key instead gives an empty list.
     */
    public static ServiceNotificationList fromJson(String jsonString) {
        ServiceNotificationList serviceNotificationList = new ServiceNotificationList();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return serviceNotificationList;
        }
        List<ServiceNotification> serviceNotifications = new ArrayList<>();
        JSONArray serviceListItemsJsonArray = json.optJSONArray(KEY_SERVICE_NOTIFICATIONS);
        if (serviceListItemsJsonArray != null) {
            for (int i=0; i < serviceListItemsJsonArray.length(); i++) {
                JSONObject serviceNotification = serviceListItemsJsonArray.optJSONObject(i);
                // Entries that are not JSON objects are dropped, so an array of three entries
                // where one is a number yields two notifications.
                if (serviceNotification != null) {
                    serviceNotifications.add(
                            ServiceNotification.fromJson(serviceNotification.toString()));
                }
            }
        }
        serviceNotificationList.setServiceNotifications(serviceNotifications);
        return serviceNotificationList;
    }

    public static String toJson(ServiceNotificationList serviceNotificationList) {
        JSONObject json = new JSONObject();
        try {
            JSONArray serviceListItemsJsonArray = new JSONArray();
            for (ServiceNotification serviceNotification : serviceNotificationList.getServiceNotifications()) {
                // Each notification's JSON is parsed back so it nests as an object rather than as
                // a quoted string.
                serviceListItemsJsonArray.put(
                        new JSONObject(
                                ServiceNotification.toJson(serviceNotification)));
            }
            // The key is written even for an empty list, giving {"service_notifications":[]}.
            json.put(KEY_SERVICE_NOTIFICATIONS, serviceListItemsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public List<ServiceNotification> getServiceNotifications() {
        return mServiceNotifications;
    }

    public void setServiceNotifications(List<ServiceNotification> mServiceNotifications) {
        this.mServiceNotifications = mServiceNotifications;
    }
}
