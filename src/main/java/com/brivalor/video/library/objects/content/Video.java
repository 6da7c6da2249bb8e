/*
 * Models one playable video item. populate reads a server JSON object into public fields, turns
 * the string "tags" array into bits of tagFlags, and turns the nested price, plan and
 * button-status objects into their own types. The query methods then answer license, price, 4K, HD
 * and playability questions from tagFlags and status. Several SelectionItem and CheckableItem
 * getters map list-item roles onto these fields. writeToParcel and the Parcel constructor move the
 * object between Android components and must handle the same fields in the same order. Numbers
 * default to -1 and strings to empty until filled.
 */
package com.brivalor.video.library.objects.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanretix.android.raltenia.core.model.progressbar.VideoProgress;
import com.lanretix.android.raltenia.feature.mypage.data.model.GenreDto;
import com.lanretix.android.raltenia.feature.mypage.data.model.MainGenre;
import com.lanretix.android.raltenia.feature.mypage.data.model.SeriesPromotion;
import com.brivalor.video.library.objects.image.ImageUrlHelper;
import com.brivalor.video.library.objects.payment.ButtonLicense;
import com.brivalor.video.library.objects.payment.Payment;
import com.brivalor.video.library.objects.payment.Price;
import com.brivalor.video.library.objects.payment.SubscriptionPlan;

import ui.item.CheckableItem;
import ui.item.SelectionItem;

import app.api.request.AuthState;
import app.util.DeviceUtils;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video implements SelectionItem, CheckableItem, Parcelable {

    public String type = "";
    public int videoId = -1;
    public int titleId = -1;
    public int avodId = -1;
    public int asahiEpisodeCode = -1;
    public String asahiEpisodeLink = "";
    public String asahiEpisodeUrl = "";
    public String name = "";
    public String originalName = "";
    public String relatedLinkTitle = "";
    public String relatedLinkUrl = "";
    public String copyright = "";
    /**
     * 製作年
     */
    public int productionYear = -1;
    public String ageRestriction = "";
    public int priority = -1;
    public int onlyWeb = -1;
    public int special = -1;
    public int expireAt = -1;
    public String filmarks = "";
    public String contentProvider = "";
    @Nullable
    public VideoPromotionInfo promotionInfo = null;
    public String synopsis = "";
    public boolean hasLongSynopsis = false;
    public ArrayList<Artist> artists = new ArrayList<>();
    public ArrayList<SubGenre> subGenres = new ArrayList<>();
    public ArrayList<MainGenre> mainGenres = new ArrayList<>();
    public String playUrl = "";
    public String shareUrl = "";
    public String releaseDate = "";
    public ImageUrlHelper imageUrlHelper = new ImageUrlHelper();
    public ArrayList<Integer> seriesIds = new ArrayList<>();
    public float rating = -1f;
    public String filmarksUrl = "";
    /**
     * Starts with bit 0x1 already set, so a video without tags still reports isSupported(1) as
     * true.
     */
    public int tagFlags = 0x1; // bit flags built from the "tags" array
    public boolean hasTrailer = false;
    public String seriesName = "";
    public String displayEpisodeName = "";
    public String mpdPath = "";
    /**
     * populate and the Parcel constructor both replace this object, and the license and price
     * checks below read from it and its buttonLicense.
     */
    public VideoStatus status = new VideoStatus();
    public SeriesPromotion seriesPromotion;
    public ArrayList<Price> prices = new ArrayList<>();
    public ArrayList<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
    /**
     * The three positions are boxed so they can be null. writeToParcel writes a null as -1, so
     * after a parcel round trip they hold -1 rather than null.
     */
    public Long watchPosition = -1L;
    public Long resumePosition = -1L;
    public long durationMs = 0;
    /**
     * Selection state for CheckableItem. populate never sets it and it is not written to the
     * parcel, so a copy rebuilt from a parcel starts unchecked.
     */
    public boolean checked = false;
    public Long bookmarkPosition = -1L;


    /**
     * True only when the primary button license is "ppv", status.extra is exactly 1 and the first
     * status price is not a tax-included 0.
     */
    public boolean isPpvOnlyActive() {
        return Objects.equals(status.buttonLicense.type, "ppv")
                && status.extra == 1
                && status.getPrice(0).priceTaxIncluded != 0;
    }

    /**
     * Both bounds are inclusive, so a payment whose publicStartAt or publicEndAt equals the
     * current millisecond clock still counts as active.
     */
    public final boolean isPaymentActive(Payment payment) {
        return payment.publicStartAt <= System.currentTimeMillis() &&
                payment.publicEndAt >= System.currentTimeMillis();
    }

    /**
     * A trailer can play only when an auth token is present and the server sent has_trailer as
     * true.
     */
    public boolean isTrailerPlayable() {
        return !AuthState.isTokenEmpty() && hasTrailer;
    }

    public boolean is4kChromecast() {
        return isSupported(0x80);
    }

    /**
     * hasFourK accepts either 4K bit, and excluding the 4k_android bit 0x20 leaves only the 4k_stb
     * bit 0x40. For example, tagFlags 0x41 gives true and 0x61 gives false.
     */
    public boolean is4kStbOnly() {
        return hasFourK() && !isSupported(0x20);
    }

    /**
     * Same shape as isPpvSingle, but for the "unlimited" license type with status.extra exactly 1.
     */
    public boolean isUnlimitedOnly() {
        return Objects.equals(status.buttonLicense.type, "unlimited")
                && status.extra == 1;
    }

    public boolean hasPromotion() {
        return promotionInfo != null;
    }

    /**
     * Builds a new list from the "ppv" array, giving every entry 0 as its second constructor
     * argument. A null object or a missing array yields an empty list.
     */
    public final ArrayList<Price> parsePrices(JSONObject json) {

        ArrayList<Price> prices = new ArrayList<>();

        if (json != null) {

            JSONArray pricePPVs = JsonUtils.getJSONArray(json, "ppv");

            if (pricePPVs != null) {
                for (int i = 0; i < pricePPVs.length(); i++) {
                    prices.add(new Price(pricePPVs.optJSONObject(i), 0));
                }
            }
        }

        return prices;
    }

    /**
     * Concatenates six optional arrays in a fixed order and tags each plan with its source array:
     * 0 for unlimited, 1 for au_smartpass, 2 for r20_unlimited, 3 for ios_iap, 4 for freemium and
     * 5 for asahi_free_ad. Because the arrays are read in that order, every unlimited plan
     * precedes any au_smartpass plan. Null input gives an empty list.
     */
    public final ArrayList<SubscriptionPlan> parseSubscriptionPlans(JSONObject json) {

        ArrayList<SubscriptionPlan> subscriptionPlans = new ArrayList<>();

        if (json != null) {

            JSONArray subscriptionUnlimiteds = JsonUtils.getJSONArray(json, "unlimited");

            if (subscriptionUnlimiteds != null) {
                for (int i = 0; i < subscriptionUnlimiteds.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(subscriptionUnlimiteds.optJSONObject(i), 0));
                }
            }

            JSONArray subscriptionSmartpasses = JsonUtils.getJSONArray(json, "au_smartpass");

            if (subscriptionSmartpasses != null) {
                for (int i = 0; i < subscriptionSmartpasses.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(subscriptionSmartpasses.optJSONObject(i), 1));
                }
            }

            JSONArray r20Plans = JsonUtils.getJSONArray(json, "r20_unlimited");

            if (r20Plans != null) {
                for (int i = 0; i < r20Plans.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(r20Plans.optJSONObject(i), 2));
                }
            }

            JSONArray iosIAPs = JsonUtils.getJSONArray(json, "ios_iap");

            if (iosIAPs != null) {
                for (int i = 0; i < iosIAPs.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(iosIAPs.optJSONObject(i), 3));
                }
            }

            JSONArray freemiumPlans = JsonUtils.getJSONArray(json, "freemium");

            if (freemiumPlans != null) {
                for (int i = 0; i < freemiumPlans.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(freemiumPlans.optJSONObject(i), 4));
                }
            }

            JSONArray asahiAdPlans = JsonUtils.getJSONArray(json, "asahi_free_ad");

            if (asahiAdPlans != null) {
                for (int i = 0; i < asahiAdPlans.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(asahiAdPlans.optJSONObject(i), 5));
                }
            }
        }

        return subscriptionPlans;
    }

    /**
     * Artists, sub-genres, main genres and series ids are appended to the existing lists, while
     * prices, plans, the image helper and status are replaced. Calling populate twice on one
     * object therefore duplicates the list entries. promotionInfo is assigned only when
     * content_provider_promotion is present and otherwise keeps its previous value.
     */
    public final void populate(JSONObject json) {

        type = JsonUtils.getString(json, "type");
        // Only id has an explicit -1 fallback; the other integers take whatever
        // JsonUtils.getInteger returns for a missing key.
        videoId = JsonUtils.getIntegerOrDefault(json, "id", -1);
        titleId = JsonUtils.getInteger(json, "title_id");
        avodId = JsonUtils.getInteger(json, "avod_id");
        asahiEpisodeCode = JsonUtils.getInteger(json, "asahi_episode_code");
        asahiEpisodeLink = JsonUtils.getString(json, "asahi_episode_link");
        name = JsonUtils.getString(json, "name");
        relatedLinkTitle = JsonUtils.getString(json, "related_link_title");
        relatedLinkUrl = JsonUtils.getString(json, "related_link_url");
        copyright = JsonUtils.getString(json, "copyright");
        productionYear = JsonUtils.getInteger(json, "year_of_production");
        ageRestriction = JsonUtils.getString(json, "age_restriction");
        priority = JsonUtils.getInteger(json, "priority");
        onlyWeb = JsonUtils.getInteger(json, "only_web");
        special = JsonUtils.getInteger(json, "special");
        expireAt = JsonUtils.getInteger(json, "expire_at");
        filmarks = JsonUtils.getString(json, "filmarks");
        contentProvider = JsonUtils.getString(json, "content_provider");
        JSONObject promotionInfoJson = JsonUtils.getJSONObject(json, "content_provider_promotion");
        if (promotionInfoJson != null) {
            promotionInfo = new VideoPromotionInfo(promotionInfoJson);
        }
        // Both values come from the nested synopses object, which is looked up once for each
        // value.
        synopsis = JsonUtils.getString(JsonUtils.getJSONObject(json, "synopses"), "medium");
        hasLongSynopsis = JsonUtils.getBoolean(JsonUtils.getJSONObject(json, "synopses"), "has_long");
        JSONArray artistJsonArray = JsonUtils.getJSONArray(json, "artists");

        if (artistJsonArray != null) {
            for (int i = 0; i < artistJsonArray.length(); i++) {
                artists.add(new Artist(artistJsonArray.optJSONObject(i)));
            }
        }

        JSONArray genresJsonArray = JsonUtils.getJSONArray(json, "genres");
        Gson gson = new Gson();

        if (genresJsonArray != null) {
            // The genres array is reparsed with Gson into GenreDto objects, which is why it goes
            // through toString. Each DTO then becomes a SubGenre that carries copies of its parent
            // main genres.
            Type entityType = new TypeToken<List<GenreDto>>() {}.getType();
            List<GenreDto> genreDtos = gson.fromJson(genresJsonArray.toString(), entityType);

            Collection<SubGenre> tempGenres = genreDtos.stream().map(genreStyleDto -> toSubGenre(genreStyleDto)).collect(Collectors.toList());
            subGenres.addAll(tempGenres);

        }

        // Main genres are derived from the sub-genres' parents rather than read directly, so no
        // new main genres are added when genres is absent.
        mainGenres.addAll(collectMainGenres(subGenres));

        prices = parsePrices(JsonUtils.getJSONObject(json, "prices"));
        subscriptionPlans = parseSubscriptionPlans(JsonUtils.getJSONObject(json, "subscription_plans"));
        // The JSON duration is in seconds and may be fractional. Multiplying before the cast keeps
        // the milliseconds, so 5400.5 becomes 5400500, and any sub-millisecond part is truncated.
        durationMs = (long) (JsonUtils.getDouble(json, "duration") * 1000.0);

        playUrl = JsonUtils.getString(json, "play_url");
        shareUrl = JsonUtils.getString(json, "share_url");

        imageUrlHelper = new ImageUrlHelper(json);

        JSONArray seriesIdJsonArray = JsonUtils.getJSONArray(json, "series_ids");

        if (seriesIdJsonArray != null) {
            for (int i = 0; i < seriesIdJsonArray.length(); i++) {
                // optInt yields 0 for an element that is not a number, so such entries are stored
                // as 0.
                seriesIds.add(seriesIdJsonArray.optInt(i));
            }
        }

        JSONArray tagJsonArray = JsonUtils.getJSONArray(json, "tags");

        if (tagJsonArray != null) {
            // Each known tag sets one bit and unknown tags are ignored. For example, ["new",
            // "4k_android", "hdr"] turns the initial 0x1 into 0x1 | 0x2 | 0x20 | 0x400 = 0x423.
            // isSupported, hasFourK and hasHdr read the same bits back.
            for (int i = 0; i < tagJsonArray.length(); i++) {

                String tag = tagJsonArray.optString(i);

                if (tag.equals("new")) {
                    tagFlags |= 2;
                }
                // The HD bit 0x4 comes from hd_tablet on tablets and from hd_android on other
                // devices, so each kind of device ignores the other's tag.
                if ((DeviceUtils.isTabletDevice() && tag.equals("hd_tablet"))
                        || isHdAndroidTag(tag)) {
                    tagFlags |= 4;
                }
                if (tag.equals("downloadable")) {
                    tagFlags |= 8;
                }
                if (tag.equals("coupon_usable")) {
                    tagFlags |= 0x10;
                }
                if (tag.equals("4k_stb")) {
                    tagFlags |= 0x40;
                }
                if (tag.equals("4k_android")) {
                    tagFlags |= 0x20;
                }
                if (tag.equals("4k_chromecast")) {
                    tagFlags |= 0x80;
                }
                if (tag.equals("Dubbing")) {
                    tagFlags |= 0x100;
                }
                if (tag.equals("Subtitle")) {
                    tagFlags |= 0x200;
                }
                if (tag.equals("hdr")) {
                    tagFlags |= 0x400;
                }
                if (tag.equals("spp")) {
                    tagFlags |= 0x800;
                }
                if (tag.equals("partial_spp")) {
                    tagFlags |= 0x1000;
                }

                if (tag.equals("free")) {
                    tagFlags |= 0x8000;
                }
                if (tag.equals("partial_free")) {
                    tagFlags |= 0x10000;
                }
                if (tag.equals("special")) {
                    tagFlags |= 0x2000;
                }
                if (tag.equals("ending_soon")) {
                    tagFlags |= 0x4000;
                }

            }

            // drop the HD flag when the manifest for this device has no HD stream
            if ((!hasHdManifest(tagJsonArray)) && isSupported(4)) {
                // XOR only clears the bit here because isSupported(4) has just confirmed it is
                // set; without that guard it would set the bit instead.
                tagFlags ^= 4;
            }

        }

        JSONObject filmarksJson = JsonUtils.getJSONObject(json, "filmarks");

        // rating stays -1 when filmarks is absent or its rating text is empty. Otherwise the text
        // is parsed with Float.valueOf, which throws NumberFormatException on non-numeric text.
        if (filmarksJson != null) {
            String ratingText = JsonUtils.getString(filmarksJson, "rating");
            if (ratingText != null && !ratingText.isEmpty()) {
                rating = Float.valueOf(ratingText);
            }
            filmarksUrl = JsonUtils.getString(filmarksJson, "url");
        }

        hasTrailer = JsonUtils.getBoolean(json, "has_trailer");
        seriesName = JsonUtils.getString(json, "series_name");
        displayEpisodeName = JsonUtils.getString(json, "display_episode_name");
        releaseDate = JsonUtils.getString(json, "release_date");
        // Status is rebuilt last from video_button_status, and the license and price queries all
        // read from it.
        status = new VideoStatus(JsonUtils.getJSONObject(json, "video_button_status"));

    }

    /**
     * Applies only to non-tablets, the counterpart of the hd_tablet check in populate.
     */
    public final boolean isHdAndroidTag(String tag) {
        return !DeviceUtils.isTabletDevice() && tag.equals("hd_android");
    }

    @Override
    public int getIndex() {
        // Always -1, because Video keeps no list position of its own.
        return -1;
    }

    @Override
    public String getSubtitle() {
        // The subtitle slot of SelectionItem carries the high-quality image URL, while
        // getDescription carries the normal-quality one.
        return imageUrlHelper.getHighQualityUrl();
    }

    @Override
    public String getDescription() {
        return imageUrlHelper.getNormalQualityUrl();
    }

    @Override
    public boolean isEnabled() {
        // When the server sent a button type, only avod_play enables the item. With an empty
        // button type, the item is enabled only when type is api.asahi.video. Both comparisons
        // ignore case.
        if (!status.buttonType.isEmpty()) {
            return status.buttonType.equalsIgnoreCase("avod_play");
        } else {
            return type.equalsIgnoreCase("api.asahi.video");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSupported(int flag) {
        // Every bit of flag must be set, so a combined mask such as 0x20 | 0x40 is true only when
        // both bits are present. This is why hasFourK tests each bit separately.
        return (tagFlags & flag) == flag;
    }

    @Override
    public String getIconUrl() {
        // The icon URL slot returns the synopsis text.
        return synopsis;
    }

    @Override
    public int getCount() {
        // The count slot returns titleId.
        return titleId;
    }

    @Override
    public int getId() {
        return videoId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getScore() {
        return rating;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public boolean hasFreemiumLicense() {
        // Scans every button license, not just the primary one, so a freemium license in any
        // position counts.
        for (ButtonLicense buttonLicense : status.buttonLicenses) {
            if (Objects.equals(buttonLicense.type, "freemium")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSubscriptionAccess() {
        // Either subscription-style license grants access, and both checks scan
        // status.buttonLicenses.
        return hasUnlimitedLicense() || hasFreemiumLicense();
    }

    public boolean hasPpvLicense() {
        for (ButtonLicense buttonLicense : status.buttonLicenses) {
            if (Objects.equals(buttonLicense.type, "ppv")) {
                return true;
            }
        }
        return false;
    }

    public boolean isPriceFree() {
        // A tax-included price of 0 on the first status price counts as free.
        return status.getPrice(0).priceTaxIncluded == 0;
    }

    public boolean hasUnlimitedLicense() {
        for (ButtonLicense buttonLicense : status.buttonLicenses) {
            if (Objects.equals(buttonLicense.type, "unlimited")) {
                return true;
            }
        }
        return false;
    }

    public int getProgressPercent() {
        if (status != null) {
            // VideoProgress takes seconds, so both the millisecond seek offset and durationMs are
            // divided by 1000. For example, seekOffset 30000 and durationMs 120000 become 30 and
            // 120. A null status gives 0.
            return new VideoProgress(videoId, (float) status.seekOffset / 1000f, (float) durationMs / 1000f).getProgressPercent();
        } else {
            return 0;
        }
    }

    @Nullable
    public ButtonLicense getPpvLicense() {
        // Returns the first ppv license in status order, or null when there is none, unlike
        // getActivePrice, which never returns null.
        for (ButtonLicense buttonLicense : status.buttonLicenses) {
            if (Objects.equals(buttonLicense.type, "ppv")) {
                return buttonLicense;
            }
        }
        return null;
    }

    public static MainGenre copyMainGenre(MainGenre mainGenre) {
        // Builds a new MainGenre from the id and name only, so each SubGenre holds its own
        // instances rather than the DTO's.
        return new MainGenre(mainGenre.getId(), mainGenre.getName());
    }

    public static SubGenre toSubGenre(GenreDto genreDto) {
        ArrayList<MainGenre> parentGenres = new ArrayList<>(genreDto.getParentGenre()
                .stream()
                .map(mainGenreInfoDto -> copyMainGenre(mainGenreInfoDto))
                .collect(Collectors.toList()));
        return new SubGenre(genreDto.getId(), genreDto.getName(), parentGenres, genreDto.getDefaultOrder());
    }


    public final ArrayList<MainGenre> collectMainGenres(ArrayList<SubGenre> tempGenres) {
        // A HashSet merges parents shared by several sub-genres according to MainGenre's equality.
        // The returned list therefore holds no duplicates, but its order is not defined. An empty
        // input returns an empty list.
        Set<MainGenre> mainGenreList = new HashSet<>();
        for (SubGenre genre : tempGenres) {
            mainGenreList.addAll(genre.getParentGenres());
        }
        return new ArrayList<>(mainGenreList);
    }

    public Price getActivePrice() {

        // Returns the first price with paymentType 0 whose public window contains the current
        // time. If none match, a new empty Price is returned instead of null.
        for (Price price : prices) {
            if ((price.paymentType == 0) && isPaymentActive(price)) {
                return price;
            }
        }

        return new Price();
    }

    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    public boolean hasFourK() {
        return isSupported(0x20) || isSupported(0x40);
    }

    public boolean hasHdr() {
        return isSupported(0x400);
    }

    public final boolean hasHdManifest(JSONArray tagJsonArray) {
        // Looks only for the HD marker that matches the manifest format from streamingConfig:
        // mss_manifest_has_hd when isMssManifest is true and dash_manifest_has_hd otherwise. A
        // marker for the other format does not count.
        for (int i = 0; i < tagJsonArray.length(); i++) {

            String tag = tagJsonArray.optString(i);

            if ((streamingConfig.isMssManifest() && tag.equals("mss_manifest_has_hd"))
                    || (!streamingConfig.isMssManifest() && tag.equals("dash_manifest_has_hd"))) {
                return true;
            }
        }
        return false;
    }

    public boolean isPpvSingle() {
        // Same test as isPpvOnlyActive without the non-zero price condition.
        return Objects.equals(status.buttonLicense.type, "ppv") && status.extra == 1;
    }

    public boolean hasMultipleLicenses() {
        // True for status.extra above 1, the case that isPpvSingle and isUnlimitedOnly exclude by
        // requiring exactly 1.
        return status.extra > 1;
    }

    public boolean isLive() {
        // A plain Video always reports false.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format, and the Parcel constructor reads the same fields in
        // exactly this order, so adding or moving a field means changing both. Booleans are
        // written as single bytes, null positions as -1, and checked is not written at all.
        dest.writeString(type);
        dest.writeInt(videoId);
        dest.writeInt(titleId);
        dest.writeString(name);
        dest.writeString(originalName);
        dest.writeString(relatedLinkTitle);
        dest.writeString(relatedLinkUrl);
        dest.writeString(copyright);
        dest.writeInt(productionYear);
        dest.writeString(ageRestriction);
        dest.writeInt(priority);
        dest.writeInt(onlyWeb);
        dest.writeInt(special);
        dest.writeInt(expireAt);
        dest.writeString(filmarks);
        dest.writeString(contentProvider);
        dest.writeParcelable(promotionInfo, flags);
        dest.writeString(synopsis);
        dest.writeByte((byte) (hasLongSynopsis ? 1 : 0));
        dest.writeTypedList(artists);
        dest.writeTypedList(subGenres);
        dest.writeTypedList(mainGenres);
        dest.writeTypedList(prices);
        dest.writeTypedList(subscriptionPlans);
        dest.writeString(playUrl);
        dest.writeString(shareUrl);
        dest.writeParcelable(imageUrlHelper, flags);
        dest.writeList(seriesIds);
        dest.writeFloat(rating);
        dest.writeString(filmarksUrl);
        dest.writeInt(tagFlags);
        dest.writeByte((byte) (hasTrailer ? 1 : 0));
        dest.writeParcelable(status, flags);
        dest.writeString(mpdPath);
        dest.writeLong(durationMs);
        dest.writeString(seriesName);
        dest.writeString(displayEpisodeName);
        dest.writeInt(avodId);
        dest.writeInt(asahiEpisodeCode);
        dest.writeString(asahiEpisodeLink);
        dest.writeString(asahiEpisodeUrl);
        dest.writeParcelable(seriesPromotion, flags);
        dest.writeString(releaseDate);
        dest.writeLong(watchPosition != null ? watchPosition : -1L);
        dest.writeLong(resumePosition != null ? resumePosition : -1L);
        dest.writeLong(bookmarkPosition != null ? bookmarkPosition : -1L);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            // Android rebuilds Video instances from a parcel through this creator and the Parcel
            // constructor.
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * A single static instance shared by every Video. hasHdManifest consults it during populate,
     * so replacing it changes the manifest choice for all later parsing.
     */
    public static StreamingConfig streamingConfig = new StreamingConfig();

    public static class StreamingConfig {
        /**
         * Reports an MSS manifest exactly when DeviceUtils.isStb() is true; otherwise
         * hasHdManifest looks for the DASH marker.
         */
        public boolean isMssManifest() {
            return DeviceUtils.isStb();
        }
    }

    public Video(JSONObject json) {
        // Field initializers run before populate, so the lists start empty and tagFlags starts at
        // 0x1 when parsing begins.
        populate(json);
    }

    public Video() {
    }

    public Video(int videoId) {
        this.videoId = videoId;
    }

    public Video(Parcel in) {
        // Must mirror writeToParcel field by field. readTypedList and readList fill the lists that
        // the field initializers have already created. The three positions come back as boxed -1
        // rather than null.
        type = in.readString();
        videoId = in.readInt();
        titleId = in.readInt();
        name = in.readString();
        originalName = in.readString();
        relatedLinkTitle = in.readString();
        relatedLinkUrl = in.readString();
        copyright = in.readString();
        productionYear = in.readInt();
        ageRestriction = in.readString();
        priority = in.readInt();
        onlyWeb = in.readInt();
        special = in.readInt();
        expireAt = in.readInt();
        filmarks = in.readString();
        contentProvider = in.readString();
        promotionInfo = in.readParcelable(VideoPromotionInfo.class.getClassLoader());
        synopsis = in.readString();
        hasLongSynopsis = in.readByte() == 1;
        in.readTypedList(artists, Artist.CREATOR);
        in.readTypedList(subGenres, SubGenre.CREATOR);
        in.readTypedList(mainGenres, MainGenre.CREATOR);
        in.readTypedList(prices, Price.CREATOR);
        in.readTypedList(subscriptionPlans, SubscriptionPlan.CREATOR);
        playUrl = in.readString();
        shareUrl = in.readString();
        imageUrlHelper = in.readParcelable(ImageUrlHelper.class.getClassLoader());
        in.readList(seriesIds, Integer.class.getClassLoader());
        rating = in.readFloat();
        filmarksUrl = in.readString();
        tagFlags = in.readInt();
        hasTrailer = in.readByte() == 1;
        status = in.readParcelable(VideoStatus.class.getClassLoader());
        mpdPath = in.readString();
        durationMs = in.readLong();
        seriesName = in.readString();
        displayEpisodeName = in.readString();
        avodId = in.readInt();
        asahiEpisodeCode = in.readInt();
        asahiEpisodeLink = in.readString();
        asahiEpisodeUrl = in.readString();
        seriesPromotion = in.readParcelable(SeriesPromotion.class.getClassLoader());
        releaseDate = in.readString();
        watchPosition = in.readLong();
        resumePosition = in.readLong();
        bookmarkPosition = in.readLong();
    }
}
