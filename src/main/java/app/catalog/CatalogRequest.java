/*
 * Base for requests that turn each JSON item into a Catalog, stamping every catalog with a pricing
 * type and a genre flag. The constructor picks the pricing type once, by checking which keyword
 * the request URL contains. A dispatcher calls one method of a callback, and that method stores
 * the type in pricingType. parseItem then reads that field and includeAll for each item, and
 * subclasses supply the array key.
 */
package app.catalog;

import com.brivalor.video.library.objects.content.Catalog;

import org.json.JSONObject;

import api.request.ContentListRequest;

/**
 * Loads catalogs and tags each with a pricing type derived from the request URL.
 */
public abstract class CatalogRequest extends ContentListRequest {

    /**
     * Empty only until the constructor's dispatch replaces it with one of ppv, unlimited, coin or
     * coupon.
     */
    public String pricingType = "";
    public boolean includeAll = false;

    public CatalogRequest(String url, boolean isAllRequest) {
        super(url);
        includeAll = isAllRequest;

        // Runs during construction, so pricingType is set before any item is parsed, and a URL
        // with none of the keywords falls back to ppv.
        new PricingTypeDispatcher(new PricingTypeCallback() {
            @Override
            public void onPpv() {
                setPricingType("ppv");
            }

            @Override
            public void onUnlimited() {
                setPricingType("unlimited");
            }

            @Override
            public void onCoin() {
                setPricingType("coin");
            }

            @Override
            public void onCoupon() {
                setPricingType("coupon");
            }

            @Override
            public void onDefault() {
                setPricingType("ppv");
            }
        }, url).dispatch();
    }

    @Override
    public Object parseItem(JSONObject item) {

        Catalog catalog = new Catalog(item, isDarkMode());
        catalog.withSubscribeType(pricingType);
        // Catalogs from a request built with isAllRequest true are flagged as genres.
        catalog.isGenre = includeAll;

        return catalog;
    }

    private void setPricingType(String type) {
        pricingType = type;
    }

    public static class PricingTypeDispatcher {
        public PricingTypeCallback callback;
        public String type;

        public PricingTypeDispatcher(PricingTypeCallback callback, String url) {
            this.callback = callback;
            this.type = url;
        }

        /**
         * The order of checks settles overlaps: a URL containing both ppv and coin resolves to
         * ppv, and coupon is tested before coin.
         */
        public void dispatch() {
            if (type.contains("ppv")) {
                callback.onPpv();
            } else if (type.contains("unlimited")) {
                callback.onUnlimited();
            } else if (type.contains("coupon")) {
                callback.onCoupon();
            } else if (type.contains("coin")) {
                callback.onCoin();
            } else {
                callback.onDefault();
            }
        }
    }

    public interface PricingTypeCallback {
        void onPpv();

        void onUnlimited();

        void onCoin();

        void onCoupon();

        void onDefault();
    }
}
