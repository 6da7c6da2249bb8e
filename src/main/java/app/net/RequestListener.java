/*
 * Callbacks the HTTP client uses to report responses, errors and completion, and to ask whether to
 * retry.
 */
package app.net;

public interface RequestListener {

    void onFailure(RequestError requestError);

    void onError(RequestError requestError);

    boolean shouldRetry(Exception ex, String requestContent);

    void onResponse(String response);

    boolean isRetryableStatus(int statusCode, String bodyText);

    String getDescription();

    void onComplete();
}
