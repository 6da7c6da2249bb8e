/*
 * Represents a purchase whose nested video object fills the inherited video fields, adding an id,
 * an optional price and creation and expiry times converted from seconds to milliseconds; a
 * missing expires_at becomes 0, which isExpired reports as expired.
 */
package com.brivalor.video.library.objects.content;

import com.brivalor.video.library.objects.payment.Price;

import java.util.Comparator;

import org.json.JSONObject;

public class Purchase extends Video {

    public int id = -1;
    public long createdAt = -1;
    public Price price;
    public long expiresAt = -1;

    public Purchase(JSONObject data) {
        super(data.optJSONObject("video"));

        this.id = data.optInt("id");
        this.createdAt = data.optLong("created_at") * 1000;

        JSONObject priceObject = data.optJSONObject("price");
        if (priceObject != null) {
            this.price = new Price(priceObject, 0);
        }

        this.expiresAt = data.optLong("expires_at") * 1000;
    }

    public boolean isExpired() {
        return expiresAt < System.currentTimeMillis();
    }

    /**
     * Puts unexpired purchases before expired ones and treats two purchases in the same state as
     * equal.
     */
    public static Comparator<Purchase> EXPIRY_COMPARATOR = new Comparator<Purchase>() {

        public int compare(Purchase p1, Purchase p2) {

            if (p1.isExpired() == p2.isExpired()) {
                return 0;
            }
            if (p1.isExpired()) {
                return 1;
            }
            return -1;
        }

    };
}
