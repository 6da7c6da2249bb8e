/*
 * Holds a link target with a fallback URL and an Android package name, and converts it to and from
 * JSON with the same three keys; it has no equals or hashCode, so links compare by identity.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Link {

    private static final String KEY_URL = "url";
    private static final String KEY_FALLBACK_URL = "fallback_url";
    private static final String KEY_ANDROID_PACKAGE_NAME = "android_package_name";

    private String mAndroidPackageName;
    private String mFallbackUrl;
    private String mUrl;

    /**
     * Malformed JSON gives a link with all fields null; otherwise missing keys become empty
     * strings through optString, so a parsed link has non-null fields.
     */
    public static Link fromJson(String jsonString) {
        Link link = new Link();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return link;
        }
        link.setUrl(json.optString(KEY_URL));
        link.setFallbackUrl(json.optString(KEY_FALLBACK_URL));
        link.setAndroidPackageName(json.optString(KEY_ANDROID_PACKAGE_NAME));
        return link;
    }

    /**
     * putOpt drops null fields, so a link from malformed JSON serializes to {} while a parsed one
     * keeps its empty strings.
     */
    public static String toJson(Link link) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_URL, link.getUrl());
            json.putOpt(KEY_FALLBACK_URL, link.getFallbackUrl());
            json.putOpt(KEY_ANDROID_PACKAGE_NAME, link.getAndroidPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getAndroidPackageName() {
        return mAndroidPackageName;
    }

    public String getFallbackUrl() {
        return mFallbackUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAndroidPackageName(String androidPackageName) {
        this.mAndroidPackageName = androidPackageName;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.mFallbackUrl = fallbackUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
