/*
 * Holds what a video's purchase and playback state allows: the prices and subscription plans on
 * sale, the button the screen should show, the licenses the user holds, favorite and notification
 * flags, and where playback stopped. It is built either from a server JSON object, whose time
 * values in seconds become milliseconds, or from a Parcel written by writeToParcel, so it can pass
 * between Android components. Lookups such as getPrice and getSubscriptionPlan filter the parsed
 * lists by payment type and by whether now falls inside the offer's public window, and return
 * empty objects rather than null when nothing matches.
 */
package com.brivalor.video.library.objects.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.util.JsonUtils;

import com.brivalor.video.library.objects.payment.ButtonLicense;
import com.brivalor.video.library.objects.payment.Payment;
import com.brivalor.video.library.objects.payment.Price;
import com.brivalor.video.library.objects.payment.SubscriptionPlan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoStatus implements Parcelable {

    public int videoId = -1;
    public ArrayList<Price> prices = new ArrayList<>();
    public ArrayList<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
    public boolean downloadable;
    /**
     * The value read by isPlayable, isUnavailable and isUnderAge, and through them isBlocked.
     */
    public String buttonType = "";
    public boolean favorite;
    public ButtonLicense buttonLicense = new ButtonLicense();
    public boolean notifyMeWhenReady = false;
    /**
     * Filled only from a Parcel; the JSON constructor leaves it empty, so getLicense then always
     * returns buttonLicense and getNearestLicense returns null.
     */
    public ArrayList<ButtonLicense> buttonLicenses = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added on one side
     * must go in at the same place on the other, or every later value is read from the wrong
     * bytes. readTypedList fills the list it is given, which works because field initializers run
     * before this body.
     */
    public VideoStatus(Parcel in) {
        videoId = in.readInt();
        in.readTypedList(prices, Price.CREATOR);
        in.readTypedList(subscriptionPlans, SubscriptionPlan.CREATOR);
        downloadable = in.readByte() == 1;
        buttonType = in.readString();
        buttonLicense = in.readParcelable(ButtonLicense.class.getClassLoader());
        favorite = in.readByte() == 1;
        notifyMeWhenReady = in.readByte() == 1;
        lastPlayedTimeOffset = in.readLong();
        seekOffset = in.readLong();
        playedAt = in.readLong();
        in.readTypedList(buttonLicenses, ButtonLicense.CREATOR);
        extra = in.readInt();
    }

    /**
     * Leaves buttonLicenses and extra at their defaults; a missing valid_prices or
     * valid_subscription_plans object gives an empty list, since both parse methods accept null.
     */
    public VideoStatus(JSONObject object) {
        videoId = JsonUtils.getInteger(object, "video_id");

        JSONObject o;
        o = JsonUtils.getJSONObject(object, "valid_prices");
        prices = parsePrices(o);
        o = JsonUtils.getJSONObject(object, "valid_subscription_plans");
        subscriptionPlans = parseSubscriptionPlans(o);

        downloadable = JsonUtils.getBoolean(object, "downloadable");
        buttonType = JsonUtils.getString(object, "button_type");
        favorite = JsonUtils.getBoolean(object, "is_favorite");
        notifyMeWhenReady = JsonUtils.getBoolean(object, "notify_me_when_ready");
        // server values are in seconds, stored as milliseconds
        lastPlayedTimeOffset = JsonUtils.getLongOrDefault(object, "last_played_time_offset", 0) * 1000;

        o = JsonUtils.getJSONObject(object, "button_license");
        buttonLicense = new ButtonLicense(o);

        // Without a has_been_played object, seekOffset and playedAt stay 0; with one, a
        // seek_offset of 120 becomes 120000.
        o = JsonUtils.getJSONObject(object, "has_been_played");
        if (o != null) {
            seekOffset = JsonUtils.getLongOrDefault(o, "seek_offset", 0) * 1000;
            playedAt = JsonUtils.getLongOrDefault(o, "played_at", 0) * 1000;
        }
    }

    /** The license at that place in buttonLicenses; past the end, the primary buttonLicense. */
    public ButtonLicense getLicense(int index) {
        return index < buttonLicenses.size() ? buttonLicenses.get(index) : buttonLicense;
    }

    /** Costs nothing: the current price of the status is zero (as Video.isPriceFree reads it). */
    public boolean isFree() {
        // When no price of type 0 is inside its window, getPrice returns a new Price whose
        // priceTaxIncluded is -1, so the status then counts as not free.
        return getPrice(0).priceTaxIncluded == 0;
    }

    /** The primary license is a sample one. */
    public boolean isSample() {
        return "sample".equals(buttonLicense.type);
    }

    /** The primary license is a preview one. */
    public boolean isPreview() {
        return "preview".equals(buttonLicense.type);
    }

    // Returns the license that has not expired yet and expires soonest, or null if none.
    @Nullable
    public ButtonLicense getNearestLicense() {
        ButtonLicense nearestLicense = null;
        long smallestExpiresOffset = Long.MAX_VALUE;
        for (ButtonLicense l : buttonLicenses) {
            // Example with now = 1000: expiresAt 500 gives -500 and is skipped, 3000 gives 2000,
            // 2000 gives 1000, so the last is returned. A license with expiresAt 0 is skipped too,
            // on a tie the strict comparison keeps the earlier one, and the clock is read again on
            // each pass.
            long offset = l.expiresAt - System.currentTimeMillis();
            if (offset < 0) {
                continue;
            }
            if (offset < smallestExpiresOffset) {
                smallestExpiresOffset = offset;
                nearestLicense = l;
            }
        }
        return nearestLicense;
    }

    /** Whether the button license carries an expiry (rental or plan end); 0 means none. */
    public boolean hasExpiry() {
        return buttonLicense.expiresAt > 0;
    }

    public long seekOffset = 0;
    public long playedAt = 0;
    public long lastPlayedTimeOffset = 0;
    public int extra = 0;

    /**
     * Returns the first price in list order whose paymentType matches and whose window holds now;
     * otherwise a fresh Price with priceTaxIncluded -1, never null.
     */
    public Price getPrice(int priceType) {
        for (Price p : prices) {
            if (p.paymentType == priceType && isValidPeriod(p)) {
                return p;
            }
        }
        return new Price();
    }

    /**
     * index must not be negative, since only the upper bound is checked before the list read.
     */
    public Price getPlan(int index) {
        // The price at that place in the list; past the end, an empty Price as getPrice gives.
        return index < prices.size() ? prices.get(index) : new Price();
    }

    /**
     * Same search as getPrice, over subscriptionPlans; with no match it returns a fresh
     * SubscriptionPlan rather than null.
     */
    public SubscriptionPlan getSubscriptionPlan(int planType) {
        for (SubscriptionPlan p : subscriptionPlans) {
            if (p.paymentType == planType && isValidPeriod(p)) {
                return p;
            }
        }
        return new SubscriptionPlan();
    }

    public final boolean isValidPeriod(Payment payment) {
        long now = System.currentTimeMillis();
        // Both ends are inclusive, so an offer whose end equals the current millisecond still
        // counts as valid.
        return payment.publicStartAt <= now && payment.publicEndAt >= now;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeTypedList(prices);
        dest.writeTypedList(subscriptionPlans);
        dest.writeByte((byte) (downloadable ? 1 : 0));
        dest.writeString(buttonType);
        dest.writeParcelable(buttonLicense, flags);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (notifyMeWhenReady ? 1 : 0));
        dest.writeLong(lastPlayedTimeOffset);
        dest.writeLong(seekOffset);
        dest.writeLong(playedAt);
        dest.writeTypedList(buttonLicenses);
        dest.writeInt(extra);
    }

    public boolean isPlayable(){
        // Matches here ignore case, unlike isUnavailable and isUnderAge, which need the exact
        // case.
        return buttonType.equalsIgnoreCase("play") || buttonType.equalsIgnoreCase("avod_play");
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public boolean isUnavailable() {
        return buttonType.equals("unavailable");
    }

    /** An episode that can't be opened here: unavailable, or under the viewer's age. */
    public boolean isBlocked() {
        return isUnavailable() || isUnderAge();
    }

    public boolean isUnderAge() {
        return buttonType.equals("under_age");
    }

    /**
     * Lets Android rebuild instances and arrays of them through the Parcel constructor.
     */
    public static final Creator<VideoStatus> CREATOR = new Creator<VideoStatus>() {
        @Override
        public VideoStatus createFromParcel(Parcel in) {
            return new VideoStatus(in);
        }

        @Override
        public VideoStatus[] newArray(int size) {
            return new VideoStatus[size];
        }
    };

    /**
     * Reads only the ppv array, building each Price with type 0 in JSON order; a null object or
     * missing array gives an empty list.
     */
    public final ArrayList<Price> parsePrices(JSONObject object) {
        ArrayList<Price> pricesList = new ArrayList<>();
        if (object != null) {
            JSONArray ppv = JsonUtils.getJSONArray(object, "ppv");
            if (ppv != null) {
                for (int i = 0; i < ppv.length(); i++) {
                    pricesList.add(new Price(ppv.optJSONObject(i), 0));
                }
            }
        }
        return pricesList;
    }

    /**
     * Appends plans from six arrays in fixed key order, passing each key its own number from 0 to
     * 5 as the second constructor argument, and keeps JSON order within a key. Because
     * getSubscriptionPlan returns the first match, this order decides which of several valid
     * entries with the same paymentType wins.
     */
    public final ArrayList<SubscriptionPlan> parseSubscriptionPlans(JSONObject object) {
        ArrayList<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
        if (object != null) {
            JSONArray unlimited = JsonUtils.getJSONArray(object, "unlimited");
            if (unlimited != null) {
                for (int i = 0; i < unlimited.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(unlimited.optJSONObject(i), 0));
                }
            }

            JSONArray auSmartPass = JsonUtils.getJSONArray(object, "au_smartpass");
            if (auSmartPass != null) {
                for (int i = 0; i < auSmartPass.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(auSmartPass.optJSONObject(i), 1));
                }
            }

            JSONArray r20Unlimited = JsonUtils.getJSONArray(object, "r20_unlimited");
            if (r20Unlimited != null) {
                for (int i = 0; i < r20Unlimited.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(r20Unlimited.optJSONObject(i), 2));
                }
            }

            JSONArray iosIap = JsonUtils.getJSONArray(object, "ios_iap");
            if (iosIap != null) {
                for (int i = 0; i < iosIap.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(iosIap.optJSONObject(i), 3));
                }
            }

            JSONArray freemiumPlansArray = JsonUtils.getJSONArray(object, "freemium");
            if (freemiumPlansArray != null) {
                for (int i = 0; i < freemiumPlansArray.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(freemiumPlansArray.optJSONObject(i), 4));
                }
            }

            JSONArray asahiFreeAd = JsonUtils.getJSONArray(object, "asahi_free_ad");
            if (asahiFreeAd != null) {
                for (int i = 0; i < asahiFreeAd.length(); i++) {
                    subscriptionPlans.add(new SubscriptionPlan(asahiFreeAd.optJSONObject(i), 5));
                }
            }
        }
        return subscriptionPlans;
    }

    /**
     * Leaves every field at its initializer: empty lists, empty buttonType and a default
     * ButtonLicense.
     */
    public VideoStatus() { }
}
