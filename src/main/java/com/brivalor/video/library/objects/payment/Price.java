/*
 * A pay-per-view offer built on Payment, adding tax-included and tax-excluded amounts, download
 * and coupon-or-coin flags, and a rental length in hours. It comes from a JSON entry or a Parcel;
 * the Parcel form writes the Payment part first through super and then this class's fields.
 */
package com.brivalor.video.library.objects.payment;

import android.os.Parcel;

import com.lanretix.android.raltenia.R;
import com.brivalor.video.KVAppBase;

import org.json.JSONObject;

public class Price extends Payment {

    public boolean couponOrCoinUsable;
    /**
     * -1 only survives the no-argument constructor; the JSON constructor's optInt gives 0 for a
     * missing key.
     */
    public int priceTaxIncluded = -1;
    public int priceTaxExcluded = -1;
    public int priceTax = 0;
    public boolean downloadable;
    public int durationInHours;

    /** The price the user pays (tax included); -1 when never set. */
    public double getPrice() {
        return priceTaxIncluded;
    }

    public String getDurationText() {
        // Needs the app context to be set, as it loads the day and hour labels from resources.
        return formatDuration(KVAppBase.getAppContext().getString(R.string.day), KVAppBase.getAppContext().getString(R.string.hour));
    }

    // Durations of a day or more are shown in whole days, shorter ones in hours.
    public String formatDuration(String dayText, String hourText) {
        // Examples: 72 hours gives 3 plus dayText, 30 hours gives 1 plus dayText as integer
        // division drops the rest, 5 hours gives 5 plus hourText.
        if (durationInHours >= 24) {
            return durationInHours / 24 + dayText;
        } else {
            return "" + durationInHours + hourText;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor calls super(in) first for the same reason; both sides must keep
        // this exact order.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (couponOrCoinUsable ? 1 : 0));
        dest.writeInt(priceTaxIncluded);
        dest.writeInt(priceTaxExcluded);
        dest.writeByte((byte) (downloadable ? 1 : 0));
        dest.writeInt(durationInHours);
        dest.writeInt(priceTax);
    }

    public Price(Parcel in) {
        super(in);
        couponOrCoinUsable = in.readByte() == 1;
        priceTaxIncluded = in.readInt();
        priceTaxExcluded = in.readInt();
        downloadable = in.readByte() == 1;
        durationInHours = in.readInt();
        priceTax = in.readInt();
    }

    public Price() { }

    public Price(JSONObject object, int type) {
        super(object, type);
        // True when either flag is set; missing keys read as false.
        couponOrCoinUsable = object.optBoolean("coupon_usable") || object.optBoolean("coin_usable");
        priceTaxIncluded = object.optInt("price_tax_included");
        priceTaxExcluded = object.optInt("price_tax_excluded");
        downloadable = object.optBoolean("downloadable");
        durationInHours = object.optInt("duration_in_hour");
        priceTax = object.optInt("price_tax", 0);
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
