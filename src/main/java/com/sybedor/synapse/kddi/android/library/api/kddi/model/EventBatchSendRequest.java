/*
 * Collects events into one batch payload. The payload also carries the menu name and, when
 * present, the Play advertising id and opt-out flag, all taken from SynapseConfig at construction.
 * Events are added through addEvent or addEvents, and toJson nests each event's own JSON under an
 * events array.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import com.sybedor.synapse.kddi.android.library.SynapseConfig;
import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatchSendRequest {

    private static final String KEY_EVENTS = "events";
    private static final String KEY_GOOGLE_PLAY_ADVERTISING_ID = "google_play_advertising_id";
    private static final String KEY_GOOGLE_PLAY_TRACKING_OPT_OUT = "google_play_tracking_opt_out";
    private static final String KEY_MENU_NAME = "menu_name";

    private String mMenuName;
    /**
     * Held with a getter and setter, but toJson does not write it.
     */
    private String mServiceUuid;
    private List<Event> mEvents = new ArrayList<>();
    private String mGooglePlayAdvertisingId;
    private Boolean mGooglePlayTrackingOptOut;

    /**
     * Values are read from SynapseConfig once here, so later config changes do not reach an
     * existing request. The opt-out flag is copied only together with a non-empty advertising id;
     * otherwise both stay null and are left out of the JSON.
     */
    public EventBatchSendRequest() {
        mMenuName = SynapseConfig.getMenuName();
        if (!StringUtils.isNullOrEmpty(SynapseConfig.getPlayAdvertisingId())) {
            mGooglePlayAdvertisingId = SynapseConfig.getPlayAdvertisingId();
            mGooglePlayTrackingOptOut = SynapseConfig.isPlayLimitAdTrackingEnabled();
        }
    }

    public static String toJson(EventBatchSendRequest eventBatchSendRequest) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_MENU_NAME, eventBatchSendRequest.getMenuName());
            json.putOpt(KEY_GOOGLE_PLAY_ADVERTISING_ID,
                        eventBatchSendRequest.getGooglePlayAdvertisingId());
            json.putOpt(KEY_GOOGLE_PLAY_TRACKING_OPT_OUT,
              eventBatchSendRequest.getGooglePlayTrackingOptOut());
            JSONArray eventsJsonArray = new JSONArray();
            for (Event event : eventBatchSendRequest.getEvents()) {
                // Each event is serialized and parsed back so it nests as an object rather than as
                // a quoted string.
                eventsJsonArray.put(new JSONObject(Event.toJson(event)));
            }
            // put, unlike putOpt, writes the key even for an empty batch, giving "events":[].
            json.put(KEY_EVENTS, eventsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void addEvent(Event event) {
        mEvents.add(event);
    }

    public void addEvents(List<Event> events) {
        mEvents.addAll(events);
    }

    public List<Event> getEvents() {
        return mEvents;
    }

    public String getGooglePlayAdvertisingId() {
        return mGooglePlayAdvertisingId;
    }

    public Boolean getGooglePlayTrackingOptOut() {
        return mGooglePlayTrackingOptOut;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public String getServiceUuid() {
        return mServiceUuid;
    }

    /**
     * Stores the given list itself, so later addEvent calls also change the caller's list.
     */
    public void setEvents(List<Event> events) {
        this.mEvents = events;
    }

    public void setGooglePlayAdvertisingId(String playAdvertisingId) {
        this.mGooglePlayAdvertisingId = playAdvertisingId;
    }

    public void setGooglePlayTrackingOptOut(Boolean playLimitAdTrackingEnabled) {
        this.mGooglePlayTrackingOptOut = playLimitAdTrackingEnabled;
    }

    public void setMenuName(String menuName) {
        this.mMenuName = menuName;
    }

    public void setServiceUuid(String serviceUuId) {
        this.mServiceUuid = serviceUuId;
    }
}
