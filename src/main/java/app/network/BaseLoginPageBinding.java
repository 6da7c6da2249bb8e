package app.network;

/**
 * The status code and body of the response that HttpRequest.execute() received.
 */
public class BaseLoginPageBinding {
    public final int responseCode;
    public final String responseBody;

    public BaseLoginPageBinding(int responseCode, String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }
}
