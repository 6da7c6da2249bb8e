/*
 * Models a live stream as a video, filled from a JSON object, a data bean or a parcel. Each path
 * converts schedule times from seconds to milliseconds and then copies liveId into titleId and
 * description into synopsis. The time checks compare those milliseconds with the current clock,
 * where 0 stands for a missing time. The parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.brivalor.video.library.objects.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivalor.video.library.api.data.live_stream.LiveVideoDataBean;
import com.brivalor.video.library.objects.image.ImageUrlHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.JsonUtils;

public class LiveVideo extends Video {
    public int liveId = -1;
    public String description = "";
    /**
     * All four times are milliseconds since the epoch, or 0 when the source omitted them.
     */
    public long publicStart, publicEnd, publishStart, publishEnd;
    /**
     * Stream URLs default to empty strings and are replaced only when a resource block is present.
     */
    public String hlsUrl = "", dashUrl = "", dashVoUrl = "";
    public int drm = 0;
    public long endedAt = 0;
    public int youtubeSource = 0;
    public String youtubeUrl = "";
    public int paidLive = 0;
    public String paidLiveUrl = "";

    public LiveVideo() {
    }

    public String getDashUrl() {
        return dashUrl;
    }

    public long getPublishEndTime() {
        return publishEnd;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public String getPaidLiveUrl() {
        return paidLiveUrl;
    }

    public long getPublishEnd() {
        return publishEnd;
    }

    public long getPublishStart() {
        return publishStart;
    }

    public String getDashVoUrl() {
        return dashVoUrl;
    }

    @NonNull
    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public boolean isPublishEnded() {
        // With publishEnd at 0, any current time is larger, so a live with no publish end returns
        // true here; hasScheduledEnd separates that case.
        long currentMillTime = System.currentTimeMillis();
        return currentMillTime > getPublishEnd();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return description;
    }

    public LiveVideo(JSONObject data) {
        this.videoId = data.optInt("id");
        this.liveId = data.optInt("live_id");
        this.name = JsonUtils.getString(data, "name");
        this.description = JsonUtils.getString(data, "description");

        // optLong yields 0 for a missing key, so absent times stay 0; 90 seconds becomes 90,000
        // milliseconds.
        this.publicStart = data.optLong("public_start") * 1000;
        this.publicEnd = data.optLong("public_end") * 1000;
        this.publishStart = data.optLong("publish_start") * 1000;
        this.publishEnd = data.optLong("publish_end") * 1000;

        // Without a resource block all three URLs stay empty, and optString gives an empty string
        // for each missing key.
        JSONObject resource = data.optJSONObject("resource");
        if (resource != null) {
            this.hlsUrl = resource.optString("HLS");
            this.dashUrl = resource.optString("MPEG-DASH");
            this.dashVoUrl = resource.optString("MPEG-DASH-VO");
        }

        this.ageRestriction = JsonUtils.getString(data, "age_restriction");
        this.copyright = JsonUtils.getString(data, "copyright");
        this.drm = data.optInt("drm");

        this.endedAt = data.optLong("ended_at") * 1000;

        this.imageUrlHelper = new ImageUrlHelper(data);

        // Artists are appended to the inherited list in array order.
        JSONArray artists = data.optJSONArray("artists");
        if (artists != null) {
            for (int i = 0; i < artists.length(); i += 1) {
                this.artists.add(new Artist(artists.optJSONObject(i)));
            }
        }

        this.youtubeSource = data.optInt("yt_source");
        this.youtubeUrl = data.optString("yt_url");

        this.paidLive = data.optInt("is_paid_live");
        paidLiveUrl = data.optString("web_player_url");

        // titleId and synopsis are derived here rather than read from the JSON, so the shared
        // video fields carry the live's own id and description.
        this.titleId = this.liveId;
        this.synopsis = this.description;

    }

    /**
     * Unlike the JSON constructor, this one sets no age restriction, image helper or artists.
     */
    public LiveVideo(@NonNull LiveVideoDataBean bean) {
        this.videoId = bean.getId();
        this.liveId = bean.getLiveId();
        this.name = bean.getName();
        this.description = bean.getDescription();

        // The long literal makes the multiplication use long arithmetic, so large second counts
        // cannot overflow int.
        this.publicStart = bean.getPublicStart() * 1000L;
        this.publicEnd = bean.getPublicEnd() * 1000L;
        this.publishStart = bean.getPublishStart() * 1000L;
        this.publishEnd = bean.getPublishEnd() * 1000L;

        // A null ended-at leaves endedAt at 0, which hasEndedAt reads as not ended.
        if (bean.getEndedAt() != null) {
            this.endedAt = bean.getEndedAt() * 1000L;
        }

        if (bean.getResource() != null) {
            this.hlsUrl = bean.getResource().getHls();
            this.dashUrl = bean.getResource().getMpegDash();
            this.dashVoUrl = bean.getResource().getMpegDashVo();
        }

        this.copyright = bean.getCopyright();
        this.drm = bean.getDrm();
        this.youtubeSource = bean.getYoutubeSource();
        // An empty or null URL keeps the empty default, so youtubeUrl is never null from this path
        // and hasYoutubeSource can call isEmpty on it.
        if (!TextUtils.isEmpty(bean.getYoutubeUrl())) {
            this.youtubeUrl = bean.getYoutubeUrl();
        }

        this.paidLive = bean.isPaidLive();
        paidLiveUrl = bean.getPaidLiveUrl();

        this.titleId = this.liveId;
        this.synopsis = this.description;

    }

    public boolean hasEndedAt() {
        // True only once an end time was supplied; both constructors leave 0 when it is missing.
        return this.endedAt > 0;
    }

    /** Whether the live has a scheduled (publish) end time. */
    public boolean hasScheduledEnd() {
        return publishEnd > 0;
    }

    public boolean isBeforePublishStart() {
        // A missing publish start (0) is never in the future, so this returns false for it.
        return System.currentTimeMillis() < getPublishStart();
    }


    public boolean isPaidLive() {
        // Only the value 1 returns true; 0 or any other value returns false.
        return paidLive == 1;
    }

    public boolean hasYoutubeSource() {
        // Needs both the flag set to 1 and a non-empty URL; a flagged live without a URL returns
        // false.
        return youtubeSource == 1 && !youtubeUrl.isEmpty();
    }

    /**
     * Every live video reports itself as live.
     */
    @Override
    public boolean isLive() {
        return true;

    }

    // PARCEL PART
    public LiveVideo(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding or moving one on a
        // single side shifts every later read.
        this.videoId = in.readInt();
        this.liveId = in.readInt();
        this.name = in.readString();
        this.description = in.readString();

        this.publicStart = in.readLong();
        this.publicEnd = in.readLong();
        this.publishStart = in.readLong();
        this.publishEnd = in.readLong();

        this.hlsUrl = in.readString();
        this.dashUrl = in.readString();
        this.dashVoUrl = in.readString();

        this.ageRestriction = in.readString();
        this.copyright = in.readString();
        this.drm = in.readInt();
        this.endedAt = in.readLong();
        this.imageUrlHelper = in.readParcelable(ImageUrlHelper.class.getClassLoader());

        // Fills the inherited artists list in place.
        in.readTypedList(this.artists, Artist.CREATOR);

        this.youtubeSource = in.readInt();
        this.youtubeUrl = in.readString();

        this.paidLive = in.readInt();
        this.paidLiveUrl = in.readString();

        // titleId and synopsis are not parcelled but rebuilt from liveId and description.
        this.titleId = this.liveId;
        this.synopsis = this.description;

    }

    /**
     * Lets Android rebuild a LiveVideo from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<LiveVideo> CREATOR = new Parcelable.Creator<LiveVideo>() {
        public LiveVideo createFromParcel(Parcel in) {
            return new LiveVideo(in);
        }

        public LiveVideo[] newArray(int size) {
            return new LiveVideo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.videoId);
        out.writeInt(this.liveId);
        out.writeString(this.name);
        out.writeString(this.description);

        out.writeLong(this.publicStart);
        out.writeLong(this.publicEnd);
        out.writeLong(this.publishStart);
        out.writeLong(this.publishEnd);

        out.writeString(this.hlsUrl);
        out.writeString(this.dashUrl);
        out.writeString(this.dashVoUrl);

        out.writeString(this.ageRestriction);
        out.writeString(this.copyright);
        out.writeInt(this.drm);
        out.writeLong(this.endedAt);

        out.writeParcelable(this.imageUrlHelper, flags);

        out.writeTypedList(this.artists);

        out.writeInt(this.youtubeSource);
        out.writeString(this.youtubeUrl);

        out.writeInt(this.paidLive);
        out.writeString(this.paidLiveUrl);
    }
}
