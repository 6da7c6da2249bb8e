/*
 * Describes one license behind a video's button: its type, the Payment it came from, its expiry in
 * milliseconds and a tax amount. It is built from a JSON object whose info child holds the payment
 * and expiry, or read back from a Parcel, and purchased is derived from expiresAt in both paths.
 */
package com.brivalor.video.library.objects.payment;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonLicense implements Parcelable {

    public Payment payment;
    public String type;
    public long expiresAt = 0;
    public int priceTax = 0;
    /**
     * Whether the user holds this license: a bought rental or plan runs until expiresAt, an offer
     * carries no expiry. Set wherever expiresAt is read.
     */
    public boolean purchased;

    /**
     * purchased stays false and expiresAt 0 here.
     */
    public ButtonLicense() {
        payment = new Payment();
    }

    public ButtonLicense(JSONObject object) {
        type = JsonUtils.getString(object, "type");

        // If any read in this block throws, the trace is printed and the fields not yet set keep
        // their defaults, so payment can remain null.
        try {
            JSONObject info = JsonUtils.getJSONObject(object, "info");
            payment = new Payment(info, -1);
            // seconds to milliseconds
            expiresAt = JsonUtils.getLong(info, "expires_at") * 1000;
            purchased = expiresAt > 0;
            // price_tax comes from the outer object, not from info.
            priceTax = JsonUtils.getIntegerOrDefault(object, "price_tax", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // purchased is not written; the Parcel constructor recomputes it, so its reads must follow
        // these four writes in this order.
        dest.writeParcelable(payment, flags);
        dest.writeString(type);
        dest.writeLong(expiresAt);
        dest.writeInt(priceTax);
    }

    public ButtonLicense(Parcel in) {
        payment = in.readParcelable(Payment.class.getClassLoader());
        type = in.readString();
        expiresAt = in.readLong();
        purchased = expiresAt > 0;
        priceTax = in.readInt();
    }

    public static final Creator<ButtonLicense> CREATOR = new Creator<ButtonLicense>() {
        @Override
        public ButtonLicense createFromParcel(Parcel in) {
            return new ButtonLicense(in);
        }

        @Override
        public ButtonLicense[] newArray(int size) {
            return new ButtonLicense[size];
        }
    };
}
