/*
 * Represents one service notification with an id, service name, text, creation and expiry times,
 * an optional Link and two flags about unread counting. fromJson fills each field from its JSON
 * key and hands the link to Link.fromJson, and toJson writes the same keys back. Equality and
 * hashing rest on the id alone. Times are kept as the raw strings found in the JSON and are not
 * parsed here.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification {

    private static final String KEY_ID                 = "id";
    private static final String KEY_SERVICE_NAME       = "service_name";
    private static final String KEY_TEXT               = "text";
    private static final String KEY_LINK               = "link";
    private static final String KEY_IGNORE_UNREAD_COUNT_PER_MENU =
            "ignore_unread_count_per_menu";
    private static final String KEY_IGNORE_UNREAD_COUNT_PER_SERVICE =
            "ignore_unread_count_per_service";
    private static final String KEY_CREATED_AT     = "created_at";
    private static final String KEY_EXPIRES_AT     = "expires_at";

    private String mId;
    private String mServiceName;
    private String mText;
    /**
     * Creation and expiry times are stored as plain strings; no format is checked, and a missing
     * key gives an empty string.
     */
    private String mCreatedAt;
    private String mExpiresAt;
    private Link mLink;
    /**
     * Both flags default to false, both on a fresh object and when the JSON omits the key or holds
     * a value that optBoolean cannot read as a boolean.
     */
    private boolean mIgnoreUnreadCountPerMenu = false;
    private boolean mIgnoreUnreadCountPerService = false;

    /**
     * Malformed JSON returns a notification with null strings, no link and both flags false, after
     * printing the stack trace.
     */
    public static ServiceNotification fromJson(String jsonString) {
        ServiceNotification serviceNotification = new ServiceNotification();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return serviceNotification;
        }
        serviceNotification.setId(json.optString(KEY_ID));
        serviceNotification.setServiceName(json.optString(KEY_SERVICE_NAME));
        serviceNotification.setText(json.optString(KEY_TEXT));
        serviceNotification.setCreatedAt(json.optString(KEY_CREATED_AT));
        serviceNotification.setExpiresAt(json.optString(KEY_EXPIRES_AT));
        serviceNotification.setIgnoreUnreadCountPerMenu(json.optBoolean(
                KEY_IGNORE_UNREAD_COUNT_PER_MENU, false));
        serviceNotification.setIgnoreUnreadCountPerService(json.optBoolean(
                KEY_IGNORE_UNREAD_COUNT_PER_SERVICE, false));
        // The link is set only when the value is a JSON object, so a missing or non-object link
        // leaves it null.
        JSONObject jsonLink = json.optJSONObject(KEY_LINK);
        if (jsonLink != null) {
            serviceNotification.setLink(Link.fromJson(jsonLink.toString()));
        }
        return serviceNotification;
    }

    /**
     * putOpt drops the strings when they are null, but the two flags are always written, so even a
     * notification from malformed JSON serializes both as false.
     */
    public static String toJson(ServiceNotification serviceNotification) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_ID, serviceNotification.getId());
            json.putOpt(KEY_SERVICE_NAME, serviceNotification.getServiceName());
            json.putOpt(KEY_TEXT, serviceNotification.getText());
            json.putOpt(KEY_CREATED_AT, serviceNotification.getCreatedAt());
            json.putOpt(KEY_EXPIRES_AT, serviceNotification.getExpiresAt());
            json.put(KEY_IGNORE_UNREAD_COUNT_PER_MENU,
                        serviceNotification.isIgnoreUnreadCountPerMenu());
            json.put(KEY_IGNORE_UNREAD_COUNT_PER_SERVICE,
                        serviceNotification.isIgnoreUnreadCountPerService());
            Link link = serviceNotification.getLink();
            if (link != null) {
                // The link's JSON is reparsed so it nests as an object.
                json.putOpt(KEY_LINK, new JSONObject(Link.toJson(link)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof ServiceNotification)) {
            return false;
        }
        // Notifications with an id flagged by StringUtils.hasNullOrEmpty never compare equal;
        // notifications with the same id are equal regardless of text, times or flags.
        if (StringUtils.hasNullOrEmpty(getId(), ((ServiceNotification) that).getId())) {
            return false;
        }
        return getId().equals(((ServiceNotification) that).getId());
    }

    @Override
    public int hashCode() {
        // Hashing the id alone keeps equal notifications, which share an id, in one bucket; a null
        // id hashes to 0.
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getExpiresAt() {
        return mExpiresAt;
    }

    public String getId() {
        return mId;
    }

    public Link getLink() {
        return mLink;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getText() {
        return mText;
    }

    public boolean isIgnoreUnreadCountPerMenu() {
        return mIgnoreUnreadCountPerMenu;
    }

    public boolean isIgnoreUnreadCountPerService() {
        return mIgnoreUnreadCountPerService;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.mExpiresAt = expiresAt;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIgnoreUnreadCountPerMenu(boolean ignoreUnreadCountPerMenu) {
        this.mIgnoreUnreadCountPerMenu = ignoreUnreadCountPerMenu;
    }

    public void setIgnoreUnreadCountPerService(boolean ignoreUnreadCountPerService) {
        this.mIgnoreUnreadCountPerService = ignoreUnreadCountPerService;
    }

    public void setLink(Link link) {
        this.mLink = link;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setText(String text) {
        this.mText = text;
    }
}
