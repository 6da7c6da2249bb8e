/*
 * Describes one stream variant: a type (a quality key or the type read from JSON), a byte size, a
 * delivery format and a URL. Profiles come from two JSON shapes: a flat map from quality key to
 * URL, read by parseProfiles, and a profile object with per-format playlists, read by the format
 * constructor. Static helpers map numeric qualities and formats to names, search lists by type,
 * and turn the saved maximum streaming quality into a display label. Instances can be passed as
 * parcels.
 */
package com.brivalor.video.library.objects.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SettingsPrefs;

import app.util.JsonUtils;

public class Profile implements Parcelable {

    public static final int FORMAT_DASH = 0;
    public static final int FORMAT_HLS = 1;
    public static final int FORMAT_MSS = 2;
    public String type = "unknown";
    public long size = 0;
    /**
     * -1 marks a profile with no known format, as built by the type-only and URL-map constructors.
     */
    public int format = -1;
    public String url = "";

    public Profile(String type) {
        this.type = type;
    }

    public Profile(JSONObject profile, String type) {
        this.type = type;
        // The quality key doubles as the type and selects the URL from the map.
        this.url = JsonUtils.getString(profile, type);
    }

    public Profile(JSONObject profile, int format) {
        this.type = JsonUtils.getString(profile, "type");
        // An empty type falls back to "unknown".
        if (this.type.isEmpty()) {
            this.type = "unknown";
        }
        this.format = format;
        this.size = profile.optLong("size");

        // The format picks the playlist entry: mss for MSS, hls for HLS, mpd for DASH; any other
        // format or a missing entry leaves url empty.
        JSONObject playlist = profile.optJSONObject("playlist");
        if (playlist != null) {
            switch (format) {
                case Profile.FORMAT_MSS: {
                    JSONObject mss = playlist.optJSONObject("mss");
                    if (mss != null) {
                        url = JsonUtils.getString(mss, "uri");
                    }
                }
                break;
                case Profile.FORMAT_HLS: {
                    JSONObject hls = playlist.optJSONObject("hls");
                    if (hls != null) {
                        url = JsonUtils.getString(hls, "uri");
                    }
                }
                break;
                case Profile.FORMAT_DASH: {
                    JSONObject mpd = playlist.optJSONObject("mpd");
                    if (mpd != null) {
                        url = JsonUtils.getString(mpd, "uri");
                    }
                }
                break;
            }
        }
    }

    public static void addProfile(ArrayList<Profile> profiles, JSONObject jsonObject, String key) {
        Profile profile = new Profile(jsonObject, key);
        // Keys with an empty URL are dropped, so the list holds only entries with a URL.
        if (!profile.url.isEmpty()) {
            profiles.add(profile);
        }
    }

    public static String getQualityKey(int quality) {
        // Numbers 0 to 7 map to keys out of size order: 6 is 4k and 7 is fhd; anything else gives
        // unknown.
        switch (quality) {
            case 0:
                return "low";
            case 1:
                return "medium";
            case 2:
                return "high";
            case 3:
                return "hd";
            case 4:
                return "480p";
            case 5:
                return "720p";
            case 6:
                return "4k";
            case 7:
                return "fhd";
            default:
                return "unknown";
        }
    }

    public static String getCurrentQualityLabel() {
        // Only low, medium, high, hd and fhd have their own labels; a saved 480p, 720p or 4k shows
        // the unknown label.
        switch (SettingsPrefs.getInstance().getMaxStreamingQuality()) {
            case "low":
                return KVAppBase.getAppContext().getString(R.string.video_quality_low);
            case "medium":
                return KVAppBase.getAppContext().getString(R.string.video_quality_medium);
            case "high":
                return KVAppBase.getAppContext().getString(R.string.video_quality_high);
            case "hd":
                return KVAppBase.getAppContext().getString(R.string.video_quality_hd);
            case "fhd":
                return KVAppBase.getAppContext().getString(R.string.video_quality_fhd);
            default:
                return KVAppBase.getAppContext().getString(R.string.video_quality_unknown);
        }
    }

    public static Profile findProfile(ArrayList<Profile> list, String key) {
        // Linear search returning the first profile whose type equals the key, or null when none
        // matches.
        for (Profile profile : list) {
            if (profile.type.equals(key)) {
                return profile;
            }
        }
        return null;
    }

    public static ArrayList<Profile> parseProfiles(String urls) {
        ArrayList<Profile> profiles = new ArrayList<>();

        // Null or empty input gives an empty list without parsing.
        if (TextUtils.isEmpty(urls)) {
            return profiles;
        }

        try {
            JSONObject urlMapping = new JSONObject(urls);
            // Keys are tried from highest to lowest quality, so the list keeps that order; for
            // {"hd":"a","low":"b"} it holds hd then low.
            addProfile(profiles, urlMapping, "4k");
            addProfile(profiles, urlMapping, "fhd");
            addProfile(profiles, urlMapping, "hd");
            addProfile(profiles, urlMapping, "high");
            addProfile(profiles, urlMapping, "medium");
            addProfile(profiles, urlMapping, "low");

        } catch (JSONException e) {
            // Malformed JSON yields an empty list, the same result as empty input.
            return new ArrayList<>();
        }
        return profiles;
    }

    public static String getFormatName(int format) {
        switch (format) {
            case FORMAT_DASH:
                return "dash";
            case FORMAT_HLS:
                return "hls";
            case FORMAT_MSS:
                return "mss";
        }
        // Formats other than the three constants give an empty name.
        return "";
    }

    public static boolean containsProfile(ArrayList<Profile> profiles, String type) {
        return findProfile(profiles, type) != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Written in the order the parcel constructor reads: type, size, format, url.
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeInt(this.format);
        dest.writeString(this.url);
    }


    public Profile(Parcel in) {
        this.type = in.readString();
        this.size = in.readLong();
        this.format = in.readInt();
        this.url = in.readString();

    }

    /**
     * Lets Android rebuild a Profile from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
