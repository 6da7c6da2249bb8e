/*
 * Authenticated request for the current user at "users/me", built on the demo base URL on demo
 * devices and the normal one otherwise. parseData rebuilds the subscription list in the shared
 * AppService.serviceState first, then reads discounts, ids and flags. It then derives the login
 * provider from the id type and those subscriptions, stores the openid email and sets the
 * age-related code. Finally it sends a hash of the au_id to the Tracker. The getters expose the
 * churn, cold-start, subscription and au_one_id values kept on the request after parsing.
 */
package app.ralvoria;

import com.google.gson.Gson;
import com.lanretix.android.raltenia.feature.mypage.data.model.user.UserOpenidInfo;

import api.request.AuthenticatedRequest;
import app.coldstart3.ExpiringToken;
import app.di2.AppService;
import app.net.ApiUrls;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import monitoring.Tracker;
import app.raltenia.playback.Logger;
import subscription.SubscriptionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends AuthenticatedRequest {

    public static final String TAG = "h";
    public int churnOut;
    public int coldStart;
    public boolean hadSubscribed = false;
    /**
     * Stays null when a response has no "discounts" array.
     */
    public ArrayList<ExpiringToken> discounts;
    public String auOneId = "";

    public UserInfoRequest() {
        if (DeviceUtils.isDemo()) {
            setUrl(ApiUrls.getDemoUrl() + "users/me");
        } else {
            setUrl(ApiUrls.getBaseUrl() + "users/me");
        }
    }

    @Override
    public int parseData(JSONObject data) throws JSONException {
        JSONArray subscriptions = JsonUtils.getJSONArray(data, "subscriptions");
        if (subscriptions != null) {
            // The shared list is cleared only when the array is present, so a response without
            // "subscriptions" keeps the earlier entries.
            AppService.serviceState.entries.clear();
            for (int i=0; i<subscriptions.length(); i++) {
                SubscriptionInfo info = new SubscriptionInfo();
                info.fromJson(subscriptions.getJSONObject(i));
                AppService.serviceState.entries.add(info);
            }
        }
        JSONArray discountArray = JsonUtils.getJSONArray(data, "discounts");
        if (discountArray != null) {
            discounts = new ArrayList<>(discountArray.length());
            for (int i = 0; i < discountArray.length(); i++) {
                discounts.add(new ExpiringToken(discountArray.getJSONObject(i)));
            }
        }
        AppService.serviceState.contentId = JsonUtils.getString(data, "id");
        AppService.serviceState.channelId = JsonUtils.getString(data, "au_id");
        AppService.serviceState.playlistId = JsonUtils.getString(data, "au_vod_id");
        auOneId = JsonUtils.getString(data, "au_one_id");
        // These fields take the JSON keys exactly as written. Region holds the "age" string that
        // the error-code step below parses.
        AppService.serviceState.trackId = JsonUtils.getString(data, "sex");
        AppService.serviceState.region = JsonUtils.getString(data, "age");
        AppService.serviceState.sessionToken = JsonUtils.getString(data, "born_on");
        AppService.serviceState.userSwitched = JsonUtils.getBoolean(data, "pickup_items");
        churnOut = JsonUtils.getInteger(data, "churn_out");
        coldStart = JsonUtils.getInteger(data, "cold_start");
        hadSubscribed = JsonUtils.getBoolean(data, "had_subscribed");
        // Must run after the subscription list is rebuilt, because the "idp:telasa" case chooses
        // the provider from those entries.
        parseAuIdType(data);
        parseOpenidInfo(data.optJSONObject("user_openid_info"));

        // A true "is_pornable" sets the code to 20 whatever the age. Otherwise an age of "34"
        // gives 34, and a value like "thirty" is logged.
        if (JsonUtils.getBoolean(data, "is_pornable")) {
            AppService.serviceState.errorCode = 20;
        } else {
            // Keeps the previous value unless "age" holds a decimal integer string.
            try {
                AppService.serviceState.errorCode = Integer.valueOf(AppService.serviceState.region);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "age: " + e.getMessage());
            }
        }

        Logger.debug(TAG, "Q______________Q ... User age :" + AppService.serviceState.errorCode);

        // Hashes the stored au_id. The tracker property is set only when the hash is non-null.
        String hashedAuId = DeviceUtils.sha256(AppService.serviceState.channelId);
        if (hashedAuId != null) {
            Tracker.getInstance().setProperty("au_id", hashedAuId);
        }

        // Returns 0 whenever parsing completes. A malformed array element instead raises
        // JSONException from getJSONObject.
        return 0;
    }

    public int getColdStart(){
        return coldStart;
    }

    public String getAuOneId() {
        return auOneId;
    }

    public boolean hasSubscribed() {
        return hadSubscribed;
    }

    public boolean isChurnedOut() {
        // Only the value 1 counts as churned out.
        return churnOut == 1;
    }

    public final void parseAuIdType(JSONObject userInfo) {
        // optString yields "" when the key is absent, and that case ends in "unknown".
        String id_type = userInfo.optString("au_id_type");

        if ("au".equals(id_type) || "wow".equals(id_type) || "idp:google".equals(id_type)) {
            AppService.serviceState.loginProvider = id_type;
        } else if ("idp:telasa".equals(id_type)) {
            // Walks the subscriptions in list order and stops at the first UQ or AMAZON_IAP entry.
            // For example, [AMAZON_IAP, UQ] gives "telasa_id_amazoniap". With neither present, the
            // plain "idp:telasa" is stored.
            for (SubscriptionInfo subscription : AppService.serviceState.entries) {
                switch (subscription.provider) {
                    case UQ:
                        AppService.serviceState.loginProvider = "telasa_id_uq";
                        return;
                    case AMAZON_IAP:
                        AppService.serviceState.loginProvider = "telasa_id_amazoniap";
                        return;
                }
            }
            AppService.serviceState.loginProvider = "idp:telasa";
        } else {
            AppService.serviceState.loginProvider = "unknown";
        }
    }

    public final void parseOpenidInfo(JSONObject userOpenidInfo) {
        // A missing "user_openid_info" object leaves extraInfo unchanged, whereas a parse failure
        // below resets it to "".
        if (userOpenidInfo == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Round-trips through a string so Gson can map the org.json object onto
            // UserOpenidInfo.
            UserOpenidInfo openidInfo = gson.fromJson(userOpenidInfo.toString(), UserOpenidInfo.class);
            AppService.serviceState.extraInfo = openidInfo.getEmail();
        } catch (Exception e) {
            Logger.error(TAG, "parseUserOpenidEmail: " + e.getMessage());
            AppService.serviceState.extraInfo = "";
        }
    }
}
