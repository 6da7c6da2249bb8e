/*
 * Models an identified list of service items that is parsed from and written to JSON, handing each
 * item to ServiceListItem.fromJson and toJson. Parsing builds a fresh item list and serializing
 * walks that list, so the two methods round-trip an id and its items.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceList {

    private static final String KEY_ID                 = "id";
    private static final String KEY_SERVICE_LIST_ITEMS = "service_list_items";

    private String mId;
    private List<ServiceListItem> mServiceListItems;

    /**
     * Malformed input returns a list whose id and items are both null, so callers must check it
     * before passing it to toJson, which iterates the items.
     */
    public static ServiceList fromJson(String jsonString) {
        ServiceList serviceList = new ServiceList();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return serviceList;
        }
        serviceList.setId(json.optString(KEY_ID));

        List<ServiceListItem> serviceListItems = new ArrayList<>();
        JSONArray serviceListItemsJsonArray = json.optJSONArray(KEY_SERVICE_LIST_ITEMS);
        if (serviceListItemsJsonArray != null) {
            for (int i=0; i < serviceListItemsJsonArray.length(); i++) {
                JSONObject serviceListItem = serviceListItemsJsonArray.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so an array holding an
                // object, the number 3 and another object yields two items.
                if (serviceListItem != null) {
                    serviceListItems.add(ServiceListItem.fromJson(serviceListItem.toString()));
                }
            }
        }
        serviceList.setServiceListItems(serviceListItems);
        return serviceList;
    }

    public static String toJson(ServiceList serviceList) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_ID, serviceList.getId());
            JSONArray serviceListItemsJsonArray = new JSONArray();
            for (ServiceListItem serviceListItem : serviceList.getServiceListItems()) {
                // Each item's JSON string is parsed back into an object so it nests instead of
                // appearing quoted.
                serviceListItemsJsonArray.put(new JSONObject(
                        ServiceListItem.toJson(serviceListItem)));
            }
            // The array is written even when it is empty.
            json.put(KEY_SERVICE_LIST_ITEMS, serviceListItemsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getId() {
        return mId;
    }

    public List<ServiceListItem> getServiceListItems() {
        return mServiceListItems;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setServiceListItems(List<ServiceListItem> mServiceListItems) {
        this.mServiceListItems = mServiceListItems;
    }
}
