/*
 * Holds an image source with its width and height, converts it to and from JSON, and identifies
 * images by source alone.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi.model;

import com.sybedor.synapse.kddi.android.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Image {

    private static final String KEY_WIDTH  = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_SRC    = "src";

    private String mSrc;
    private int mWidth;
    private int mHeight;

    /**
     * Malformed JSON returns an image with a null src and zero size; missing keys give an empty
     * src and a zero width or height through optString and optInt.
     */
    public static Image fromJson(String jsonString) {
        Image image = new Image();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return image;
        }
        image.setSrc(json.optString(KEY_SRC));
        image.setWidth(json.optInt(KEY_WIDTH));
        image.setHeight(json.optInt(KEY_HEIGHT));
        return image;
    }

    public static String toJson(Image image) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_SRC, image.getSrc());
            // Width and height are always written, zero included, while a null src is skipped by
            // putOpt.
            json.put(KEY_WIDTH, image.getWidth());
            json.put(KEY_HEIGHT, image.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof Image)) {
            return false;
        }
        // Images whose src StringUtils.hasNullOrEmpty flags never compare equal; dimensions play
        // no part, so two images with the same src but different sizes are equal.
        if (StringUtils.hasNullOrEmpty(getSrc(), ((Image) that).getSrc())) {
            return false;
        }
        return getSrc().equals(((Image) that).getSrc());
    }

    @Override
    public int hashCode() {
        return getSrc() == null ? 0 : getSrc().hashCode();
    }

    public int getHeight() {
        return mHeight;
    }

    public String getSrc() {
        return mSrc;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
