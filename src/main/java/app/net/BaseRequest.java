/*
 * Base for HTTP requests: each instance owns an ApiRequest client that it configures in its
 * constructor and that reports back through the RequestListener methods here. A successful body
 * goes to onResponse, which runs the parser and stores resultCode; onComplete then tells listeners
 * onCompleted for code 0 or onStatus otherwise. Connection failures reach onFailure and report the
 * error code; error responses reach onError, which copies the status block and calls onFinished. A
 * cancel flag, reset by every start variant, silences all of these paths.
 */
package app.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.analytics.AuthTokenHelper;
import session.UserSession;
import app.util.JsonUtils;

import com.brivalor.toolkit.utils.KKDebug;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有HTTP Request的基類
 *
 */
public abstract class BaseRequest implements RequestListener {
    public ArrayList<Listener> listeners = new ArrayList<>();

    public String type = "";
    public String subtype = "";
    public String message = "";
    /**
     * Volatile so that a write made on one thread is seen by the callbacks running on any other.
     */
    public volatile boolean canceled = false;
    public ApiRequest client;
    public int resultCode;
    /**
     * Stays -1 unless handleError parses an error body, which copies the HTTP status here.
     */
    public int statusCode = -1;
    public ResponseParser parser;

    public int getStatusCode() {
        return statusCode;
    }

    public String getSubtype2() {
        return subtype;
    }

    public String getType2() {
        return type;
    }

    public interface ResponseParser {
        int parse(String response);
    }

    public BaseRequest() {
        this(HttpMethod.GET, ApiUrls.getBaseUrl());
    }

    public BaseRequest(String url) {
        this(HttpMethod.GET, url);
    }

    public BaseRequest(HttpMethod method, String url) {
        // Reads status.type, subtype and message into the fields, then leaves the result to
        // parseData; JSON that fails to parse returns -103, and 0 means success to onComplete.
        parser = new ResponseParser() {
            @Override
            public int parse(String response) {
                try {
                    JSONObject rootJson = new JSONObject(response);
                    JSONObject status = rootJson.optJSONObject("status");
                    type = JsonUtils.getString(status, "type");
                    subtype = JsonUtils.getString(status, "subtype");
                    message = JsonUtils.getString(status, "message");
                    return parseData(rootJson.optJSONObject("data"));
                } catch (JSONException exception) {
                    return -103;
                }
            }
        };

        // initClient must run first since the header, method and URL setters all write to the
        // client; an override of it runs before the subclass's own field initializers.
        initClient();
        addDefaultHeaders();
        setMethod(method);
        setUrl(url);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int handleResponse(String response) {
        if (canceled) {
            KKDebug.i(getClass().getSimpleName() + " isCanceled");
            // A canceled request skips parsing and reports 0, but onComplete returns early for it
            // anyway.
            return 0;
        }
        KKDebug.i(getClass().getSimpleName() + " " + response);
        return parser.parse(response);
    }

    public int parseData(JSONObject data) throws JSONException {
        return 0;
    }

    public void handleError(RequestError requestError) {
        if (canceled) {
            KKDebug.i(getClass().getSimpleName() + " isCanceled");
            return;
        }

        String errorResponse = requestError.getBody();
        if (!TextUtils.isEmpty(errorResponse)) {
            try {
                JSONObject rootJson = new JSONObject(errorResponse);

                JSONObject status = rootJson.optJSONObject("status");
                type = JsonUtils.getString(status, "type");
                subtype = JsonUtils.getString(status, "subtype");
                message = JsonUtils.getString(status, "message");

                this.statusCode = requestError.getStatusCode();
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }

        // Only this error path calls onFinished; it runs even when the body is empty or not JSON.
        onFinished();
    }

    public void onFinished() {
        // 子類別需要的再實作
    }

    public void start() {
        canceled = false;
        client.execute();
    }

    public void resume() {
        canceled = false;
        // Built again from the current fields, so a header set since (a new token) is sent.
        client.cancelAndReset();
    }

    public void restart() {
        canceled = false;
        client.cloneAndExecute();
    }

    public void setListener(Listener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void setBody(String body) {
        client.setBody(body);
    }

    public void setMethod(HttpMethod method) {
        client.setMethod(method);
    }

    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    public void setMaxRetries(int maxRetries) {
        client.setMaxRetries(maxRetries);
    }

    public void setUrl(String url) {
        client.setUrl(url);
    }

    public void begin() {
        canceled = false;
        client.executeSync();
    }


    @Override
    public String getDescription() {
        return this.toString();
    }



    @Override
    public void onFailure(RequestError requestError) {
        if (isCanceled()) { return; }

        notifyStatus(requestError.getErrorCode());
        refreshIfExpired();
    }

    @Override
    public void onError(RequestError requestError) {
        handleError(requestError);
    }

    public void cancel() {
        client.cancelAll();
        notifyCancelled();
        if(!listeners.isEmpty()) listeners.clear();
        // Listeners are told before being cleared, and canceled is set only afterwards, so during
        // onCancelled isCanceled() is still false.
        canceled = true;
    }

    @Override
    public boolean shouldRetry(Exception ex, String requestContent) {
        // Any exception is retried unless the request is canceled.
        return !isCanceled();
    }

    @Override
    public void onResponse(String response) {
        resultCode = handleResponse(response);
    }

    @Override
    public boolean isRetryableStatus(int statusCode, String response) {
        // Integer division gives the status class: 200-299 and 400-599 are final, so e.g. 302
        // (class 3) or 101 (class 1) returns true.
        int statusMajor = statusCode / 100;
        return !(statusMajor == 2 || statusMajor == 4 || statusMajor == 5);
    }

    public void addListener(@Nullable Listener listener) {
        // Null and a listener already present (by equals) are ignored, so adding twice still
        // notifies once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addQueryParam(String key, String value) {
        client.addFormField(key, value);
    }

    public void addDefaultHeaders() {
        // The token is read once, at construction, and the header is only added when the helper
        // returns non-null.
        if (AuthTokenHelper.getAuthorizationHeader() != null) {
            addHeader("Authorization", AuthTokenHelper.getAuthorizationHeader());
        }
        addHeader("Accept-Encoding", "compress, gzip");

        addHeader("User-Agent", UserSession.getUserAgent());
        addHeader("X-Device-ID", UserSession.getDeviceId());
    }

    public void addHeader(String key, String value) {
        client.addHeader(key, value);
    }

    public void addBodyParam(String key, String value) {
        client.addQueryParam(key, value);
    }

    // Calls onExpired() when the response date is at least an hour away from the device clock
    public final void refreshIfExpired() {
        long date = client.getDateMillis();
        // No date (0 or less) skips the check; otherwise a skew of 3,600,000 ms either way, e.g. a
        // date 61 minutes behind the device, calls onExpired.
        if (date > 0 && Math.abs(date - System.currentTimeMillis()) >= 60 * 60 * 1000) {
            onExpired();
        }
    }

    public void onExpired() {
    }

    public void initClient() {
        // Passes this as the client's listener, which is how the RequestListener callbacks here
        // get invoked.
        client = new ApiRequest(this);
    }

    @Override
    public void onComplete() {
        if (isCanceled()) { return; }

        // resultCode is whatever the last onResponse parse returned, so 0 from parseData means
        // success and any other value goes out as a status.
        if (resultCode == 0) {
            notifyCompleted();
        }
        else {
            notifyStatus(resultCode);
        }
        refreshIfExpired();
    }

    public static abstract class Listener {
        public void onCancelled() {}
        public void onCompleted() {}
        public void onStatus(int responseCode) {}
    }

    public boolean isConnected() {
        return client.isExecuting();
    }

    // Each notify goes over a copy: a listener may cancel the request (which clears the list) or
    // replace its listeners while being told.
    public void notifyCancelled() {
        for(Listener listener : new ArrayList<>(listeners)) {
            listener.onCancelled();
        }
    }

    public void notifyCompleted() {
        for(Listener listener : new ArrayList<>(listeners)) {
            listener.onCompleted();
        }
    }

    public void notifyStatus(int errorCode) {
        for(Listener listener : new ArrayList<>(listeners)) {
            listener.onStatus(errorCode);
        }
    }
}
