/*
 * Adds the plan's id to the Payment fields. Payment reads or writes its part first, and the plan
 * id comes after it, both in JSON and in a Parcel.
 */
package com.brivalor.video.library.objects.payment;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A subscription plan a video can be watched under; parcelled after the Payment fields.
 */
public class SubscriptionPlan extends Payment {

    /**
     * Stays 0 when the JSON is null or lacks subscription_plan_id.
     */
    public int subscriptionPlanId;

    public SubscriptionPlan() { }

    public SubscriptionPlan(JSONObject object, int type) {
        super(object, type);
        // With a null object, super has already recorded the type, and the plan id stays 0.
        if (object != null) {
            subscriptionPlanId = object.optInt("subscription_plan_id");
        }
    }

    public SubscriptionPlan(Parcel in) {
        super(in);
        subscriptionPlanId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written after Payment's fields so the Parcel constructor can read them back in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeInt(subscriptionPlanId);
    }

    /**
     * Replaces Payment's CREATOR, so unparcelling builds a SubscriptionPlan.
     */
    public static final Creator<SubscriptionPlan> CREATOR = new Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel in) {
            return new SubscriptionPlan(in);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
