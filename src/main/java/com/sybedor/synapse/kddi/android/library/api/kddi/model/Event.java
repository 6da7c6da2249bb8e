/*
 * Builds analytics events of three kinds, each marked by a serialized tag name, and turns them
 * into JSON objects. The private constructor leaves creation to the three static factories, which
 * set the tag first and then only the fields that kind uses, so unused fields stay null. toJson
 * writes only the fields that are set. equals compares just the fields that matter for the tag,
 * and hashCode uses the tag alone so it stays consistent with equals.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    private static final String KEY_IS_DEEP_LINK = "is_deep_link";
    private static final String KEY_SERVICE_LIST_ITEM_ID = "service_list_item_id";
    private static final String KEY_SERVICE_NOTIFICATION_ID = "service_notification_id";
    private static final String KEY_TAG_NAME = "tag_name";

    /**
     * Boxed so that non-click events can leave it null and have it dropped from the JSON; click
     * events always set it from a primitive, so it is never null for them.
     */
    private Boolean mIsDeepLink;
    private String mServiceListItemId;
    private String mServiceNotificationId;
    private String mTagName;

    private Event() { }

    /**
     * Only click events carry the deep-link flag; serviceNotificationId may be null, which equals
     * treats like an empty string.
     */
    public static Event newClickServiceListItemEvent(String serviceListItemId,
                                                     boolean isDeepLink,
                                                     String serviceNotificationId) {
        Event event = new Event();
        event.setTagName(TagName.CLICK_SERVICE_MENU_ITEM.getSerializedName());
        event.setServiceListItemId(serviceListItemId);
        event.setDeepLink(isDeepLink);
        event.setServiceNotificationId(serviceNotificationId);
        return event;
    }

    public static Event newShowMenuEvent() {
        Event event = new Event();
        event.setTagName(TagName.SHOW_MENU.getSerializedName());
        return event;
    }

    public static Event newShowServiceListItemEvent(String serviceListItemId,
                                                    String serviceNotificationId) {
        Event event = new Event();
        event.setTagName(TagName.SHOW_SERVICE_MENU_ITEM.getSerializedName());
        event.setServiceListItemId(serviceListItemId);
        event.setServiceNotificationId(serviceNotificationId);
        return event;
    }

    /**
     * putOpt skips null values, so a show-menu event serializes as just {"tag_name":"show_menu"},
     * while a click event always includes is_deep_link. A JSONException is only printed, and the
     * keys already written are kept.
     */
    public static String toJson(Event event) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_TAG_NAME, event.getTagName());
            json.putOpt(KEY_SERVICE_LIST_ITEM_ID, event.getServiceListItemId());
            json.putOpt(KEY_SERVICE_NOTIFICATION_ID, event.getServiceNotificationId());
            json.putOpt(KEY_IS_DEEP_LINK, event.isDeepLink());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof Event)) {
            return false;
        }

        Event eventThat = ((Event) that);
        String tagNameThat = eventThat.getTagName();
        // Events with a tag flagged by StringUtils.hasNullOrEmpty are never equal, not even to
        // themselves.
        if (StringUtils.hasNullOrEmpty(getTagName(), tagNameThat))
            return false;
        if (!getTagName().equals(tagNameThat)) {
            return false;
        }
        // The tags match from here on, and which other fields count depends on the tag. Show-menu
        // events carry no other data, so any two of them are equal.
        if (tagNameThat.equals(TagName.SHOW_MENU.getSerializedName())) {
            return true;
        } else if (tagNameThat.equals(TagName.SHOW_SERVICE_MENU_ITEM.getSerializedName())) {
            // Notification ids go through nullToEmpty, so a null id matches an empty one; the
            // other event's list item id is dereferenced directly and must be non-null.
            return eventThat.getServiceListItemId().equals(getServiceListItemId()) &&
                   StringUtils.nullToEmpty(eventThat.getServiceNotificationId()).equals(
                           StringUtils.nullToEmpty(getServiceNotificationId()));
        } else if (tagNameThat.equals(TagName.CLICK_SERVICE_MENU_ITEM.getSerializedName())) {
            return eventThat.getServiceListItemId().equals(getServiceListItemId()) &&
                   StringUtils.nullToEmpty(eventThat.getServiceNotificationId()).equals(
                           StringUtils.nullToEmpty(getServiceNotificationId())) &&
                   eventThat.isDeepLink() == isDeepLink();
        }
        // A tag outside the three known kinds makes events unequal even when the tag strings
        // match.
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only the tag keeps equal events in the same bucket, since equals first requires
        // identical tags.
        return getTagName() == null ? 0 : getTagName().hashCode();
    }

    public String getServiceListItemId() {
        return mServiceListItemId;
    }

    public String getServiceNotificationId() {
        return mServiceNotificationId;
    }

    public String getTagName() {
        return mTagName;
    }

    public Boolean isDeepLink() {
        return mIsDeepLink;
    }

    public void setDeepLink(Boolean isDeepLink) {
        this.mIsDeepLink = isDeepLink;
    }

    public void setServiceListItemId(String serviceListItemId) {
        this.mServiceListItemId = serviceListItemId;
    }

    public void setServiceNotificationId(String serviceNotificationId) {
        this.mServiceNotificationId = serviceNotificationId;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }

    /**
     * Changing a serialized name changes both the tag_name value written to JSON and which events
     * compare equal.
     */
    public enum TagName {
        SHOW_MENU("show_menu"),
        SHOW_SERVICE_MENU_ITEM("show_service_list_item"),
        CLICK_SERVICE_MENU_ITEM("click_service_list_item");

        private final String mSerializedName;

        TagName(final String serializedName) {
            this.mSerializedName = serializedName;
        }

        public String getSerializedName() {
            return mSerializedName;
        }
    }
}
