package com.brivalor.video.library.objects.payment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What a price, a subscription plan or a license is paid under: its id, its payment type (the
 * group it was listed in, e.g. 0 for unlimited) and its windows in milliseconds: publish (listed)
 * and public (playable). The JSON gives the times in seconds.
 */
public class Payment implements Parcelable {

    public int id;
    public int paymentType;
    public long publishStartAt;
    public long publishEndAt;
    public long publicStartAt;
    public long publicEndAt;

    public Payment() { }

    public Payment(JSONObject object, int type) {
        paymentType = type;
        if (object == null) {
            return;
        }
        id = object.optInt("id");
        publishStartAt = object.optLong("publish_start_at") * 1000;
        publishEndAt = object.optLong("publish_end_at") * 1000;
        publicStartAt = object.optLong("public_start_at") * 1000;
        publicEndAt = object.optLong("public_end_at") * 1000;
    }

    protected Payment(Parcel in) {
        id = in.readInt();
        paymentType = in.readInt();
        publishStartAt = in.readLong();
        publishEndAt = in.readLong();
        publicStartAt = in.readLong();
        publicEndAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Payment(Parcel); subclasses write their own fields after these.
        dest.writeInt(id);
        dest.writeInt(paymentType);
        dest.writeLong(publishStartAt);
        dest.writeLong(publishEndAt);
        dest.writeLong(publicStartAt);
        dest.writeLong(publicEndAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
