/*
 * Holds a promotion's link, text and images, built from a DTO, from raw JSON or from a Parcel. The
 * JSON constructor uses optString, so a missing link or text becomes an empty string, and it hands
 * the same JSON object to ImageUrlHelper. writeToParcel and the Parcel constructor must keep link,
 * text and the image helper in the same order.
 */
package com.brivalor.video.library.objects.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.lanretix.android.raltenia.feature.mypage.data.model.batchquery.ContentProviderPromotion;
import com.brivalor.video.library.objects.image.ImageUrlHelper;

import org.json.JSONObject;

public class VideoPromotionInfo implements Parcelable {
    public String link;
    public String text;
    @VisibleForTesting
    public ImageUrlHelper imageUrlHelper;

    public VideoPromotionInfo(final @NonNull ContentProviderPromotion promotionInfoDto) {
        link = promotionInfoDto.getLink();
        text = promotionInfoDto.getText();
        // Here the image helper is built from the DTO's image data rather than from JSON.
        imageUrlHelper = new ImageUrlHelper(promotionInfoDto.getImages());
    }

    public VideoPromotionInfo(@NonNull JSONObject json) {
        link = json.optString("link");
        text = json.optString("text");
        imageUrlHelper = new ImageUrlHelper(json);
    }

    public String getImageUrl() {
        // Asks the helper for its image at quality argument 1 and returns that image's url.
        return imageUrlHelper.getImageByQuality2(1).url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(text);
        dest.writeParcelable(imageUrlHelper, flags);
    }

    public static final Creator<VideoPromotionInfo> CREATOR = new Creator<VideoPromotionInfo>() {
        @Override
        public VideoPromotionInfo createFromParcel(Parcel in) {
            return new VideoPromotionInfo(in);
        }

        @Override
        public VideoPromotionInfo[] newArray(int size) {
            return new VideoPromotionInfo[size];
        }
    };

    public VideoPromotionInfo(Parcel in) {
        link = in.readString();
        text = in.readString();
        imageUrlHelper = in.readParcelable(ImageUrlHelper.class.getClassLoader());
    }
}
