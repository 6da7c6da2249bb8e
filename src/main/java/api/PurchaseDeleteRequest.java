package api;

import android.text.TextUtils;

import java.util.List;

import api.request.AuthenticatedRequest;
import app.net.ApiUrls;
import app.net.HttpMethod;

/**
 * Removes the given purchases from the user's purchase history (users/me/purchases, the list PurchaseRequest reads) in one request.
 */
public class PurchaseDeleteRequest extends AuthenticatedRequest {

    public PurchaseDeleteRequest(List<Integer> purchaseIds) {
        super(ApiUrls.getBaseUrl() + "users/me/purchases?ids=" + TextUtils.join(",", purchaseIds));
        setMethod(HttpMethod.DELETE);
    }
}
