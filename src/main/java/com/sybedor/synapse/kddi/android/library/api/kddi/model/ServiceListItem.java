/*
 * Describes one service entry: its id, service name, category, display name, a Link and separate
 * icons for dark and light themes. fromJson reads the plain strings directly and hands each nested
 * object to Link.fromJson or Image.fromJson. toJson does the reverse and embeds their JSON as
 * objects. Items are identified by id only, which is all that equals and hashCode compare.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListItem {

    private static final String KEY_ID                = "id";
    private static final String KEY_SERVICE_NAME      = "service_name";
    private static final String KEY_CATEGORY          = "category";
    private static final String KEY_DISPLAY_NAME      = "display_name";
    private static final String KEY_LINK              = "link";
    private static final String KEY_DARK_IMAGE_ICON   = "dark_theme_icon";
    private static final String KEY_LIGHT_IMAGE_ICON  = "light_theme_icon";

    private String mId;
    private String mServiceName;
    private String mCategory;
    private String mDisplayName;
    /**
     * Null when the JSON had no link object, and toJson then leaves the link key out.
     */
    private Link mLink;
    private Image mDarkIconImage;
    private Image mLightIconImage;

    /**
     * Malformed JSON returns an item with every field null; otherwise missing string keys become
     * empty strings through optString.
     */
    public static ServiceListItem fromJson(String jsonString) {
        ServiceListItem serviceListItem = new ServiceListItem();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return serviceListItem;
        }
        serviceListItem.setId(json.optString(KEY_ID));
        serviceListItem.setServiceName(json.optString(KEY_SERVICE_NAME));
        serviceListItem.setCategory(json.optString(KEY_CATEGORY));
        serviceListItem.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        // optJSONObject yields null when the key is missing or not an object, which leaves the
        // link null rather than an empty Link.
        JSONObject jsonLink = json.optJSONObject(KEY_LINK);
        if (jsonLink != null) {
            serviceListItem.setLink(Link.fromJson(jsonLink.toString()));
        }
        // Dark and light icons are parsed independently, so an item may carry either, both or
        // neither.
        JSONObject jsonDarkIconImage = json.optJSONObject(KEY_DARK_IMAGE_ICON);
        if (jsonDarkIconImage != null) {
            serviceListItem.setDarkIconImage(Image.fromJson(jsonDarkIconImage.toString()));
        }
        JSONObject jsonLightIconImage = json.optJSONObject(KEY_LIGHT_IMAGE_ICON);
        if (jsonLightIconImage != null) {
            serviceListItem.setLightIconImage(Image.fromJson(jsonLightIconImage.toString()));
        }
        return serviceListItem;
    }

    /**
     * String fields go through putOpt, which drops nulls; nested objects are written only when
     * present and are reparsed from their JSON strings so they nest as objects.
     */
    public static String toJson(ServiceListItem serviceListItem) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_ID, serviceListItem.getId());
            json.putOpt(KEY_SERVICE_NAME, serviceListItem.getServiceName());
            json.putOpt(KEY_CATEGORY, serviceListItem.getCategory());
            json.putOpt(KEY_DISPLAY_NAME, serviceListItem.getDisplayName());
            Link link = serviceListItem.getLink();
            if (link != null) {
                json.putOpt(KEY_LINK, new JSONObject(Link.toJson(link)));
            }
            Image darkImageIcon = serviceListItem.getDarkIconImage();
            if (darkImageIcon != null) {
                json.putOpt(KEY_DARK_IMAGE_ICON, new JSONObject(Image.toJson(darkImageIcon)));
            }
            Image lightImageIcon = serviceListItem.getLightIconImage();
            if (lightImageIcon != null) {
                json.putOpt(KEY_LIGHT_IMAGE_ICON, new JSONObject(Image.toJson(lightImageIcon)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof ServiceListItem)) {
            return false;
        }
        // Items with an id flagged by StringUtils.hasNullOrEmpty never compare equal; two items
        // with the same id are equal even if their names, link or icons differ.
        if (StringUtils.hasNullOrEmpty(getId(), ((ServiceListItem) that).getId())) {
            return false;
        }
        return getId().equals(((ServiceListItem) that).getId());
    }

    @Override
    public int hashCode() {
        // Hashing the id alone matches equals, since equal items share an id.
        return getId() == null ? 0 : getId().hashCode();
    }

    public String getCategory() {
        return mCategory;
    }

    public Image getDarkIconImage() {
        return mDarkIconImage;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getId() {
        return mId;
    }

    public Image getLightIconImage() {
        return mLightIconImage;
    }

    public Link getLink() {
        return mLink;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setDarkIconImage(Image iconImage) {
        this.mDarkIconImage = iconImage;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setLightIconImage(Image iconImage) {
        this.mLightIconImage = iconImage;
    }

    public void setLink(Link link) {
        this.mLink = link;
    }

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }
}
