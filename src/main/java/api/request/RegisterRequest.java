package api.request;

import app.net.ApiUrls;
import app.net.BaseRequest;
import app.net.HttpMethod;

/**
 * Registers the device's push (FCM) token with the backend, marked as signed in or not; a signed-in
 * request also carries the user's authorization header (BaseRequest's default headers).
 */
public class RegisterRequest extends BaseRequest {
    public RegisterRequest(String token, boolean loggedIn) {
        super(HttpMethod.POST, ApiUrls.getBaseUrl() + "devices/push_token");
        addBodyParam("push_token", token);
        addBodyParam("platform", "android");
        addBodyParam("logged_in", String.valueOf(loggedIn));
    }
}
