/*
 * Fetches recommendation JSON for one message from a prebuilt URL, as a task for MarkupStore's
 * recommendation executor. execute returns null at once if cancel() already ran. Otherwise it does
 * one GET with a fixed 1000 ms timeout and wraps the body in a SilverEggRecommendation only when
 * it parses as a JSON object with a non-empty items array. There is no cache, back-off or retry,
 * and httpCall is shared with cancel() under lock.
 */
package markup;

import http.HttpCall;
import http.HttpRequest;

import io.repro.android.m_2;

import inappmessage.InAppMessage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ResponseData;

public class SilverEggFetchTask implements PriorityExecutor.BaseLoginPageBinding<MarkupStore.SilverEggRecommendation> {

    public final Object lock = new Object();
    public String url;
    public final InAppMessage message;
    public HttpCall httpCall; // guarded by lock

    public SilverEggFetchTask(InAppMessage message, String recommendationUrl) {
        this.message = message;
        this.url = recommendationUrl;
        this.httpCall = new HttpCall();
    }

    @Override
    public MarkupStore.SilverEggRecommendation execute() {

        // A cancel before the request swaps in a new call under the lock so that a later cancel()
        // reaches it, and the result is null.
        synchronized (lock) {
            if (httpCall.isCancelled()) {
                m_2.e("MarkupStore: MarkupFetchTask#execute: Cancelled before calling API. (ID: " + message.getMessageId() + ")");
                httpCall = new HttpCall();
                return null;
            }
        }

        String recommendationData = fetchBody();
        // Null, empty, non-JSON or item-less text all give null.
        if (!isValidResponse(recommendationData)) {
            return null;
        }

        // The raw response text is kept as the JSON that getHtmlWithRecommendations later places
        // into the markup.
        return new MarkupStore.SilverEggRecommendation(recommendationData);
    }

    public final boolean isValidResponse(String recommendationData) {
        if (recommendationData == null || recommendationData.isEmpty()) {
            return false;
        }

        JSONObject ret;
        try {
            ret = new JSONObject(recommendationData);
        } catch (JSONException e) {
            m_2.c("SilverEggFetchTask: Received an invalid JSON string. (ID:" + message.getMessageId() + ")");
            return false;
        }

        // optJSONArray gives null when items is missing or not an array.
        JSONArray items = ret.optJSONArray("items");
        if (items == null || items.length() == 0) {
            m_2.c("SilverEggFetchTask: Received empty recommendation info. (ID:" + message.getMessageId() + ")");
            return false;
        }

        return true;
    }

    public final String fetchBody() {
        Integer timeoutMills = 1000;

        ResponseData responseData;
        try {
            // The 1000 ms value is the connect, read and overall call timeout.
            responseData = httpCall.execute(buildRequest(), timeoutMills.longValue(), false);
        } catch (HttpCall.HttpTimeoutException e) {
            m_2.c("SilverEggFetchTask: Timeout expired. The connection has been terminated. (ID: " + message.getMessageId() + ")");
            return null;
        } catch (IOException | IllegalStateException e) {
            m_2.c("SilverEggFetchTask: An error occurred while fetching a message. (ID: " + message.getMessageId() + ")", e);
            return null;
        }

        if (responseData == null) {
            m_2.c("SilverEggFetchTask: Received an empty response. (ID: " + message.getMessageId() + ")");
            return null;
        }

        int statusCode = responseData.getCode();
        // Only status 200 is accepted, narrower than the 2xx range the markup fetch allows.
        if (statusCode != 200) {
            m_2.c("SilverEggFetchTask: Received a message with an error status ("+ statusCode + "). (ID: " + message.getMessageId() + ")");
            return null;
        }

        byte[] body = responseData.getBody();
        if (body == null) {
            m_2.c("SilverEggFetchTask: Response's byte is zero. (ID: " + message.getMessageId() + ")");
            return null;
        }
        // Decoded with the platform default charset.
        String resText = new String(body);
        if (resText.isEmpty()) {
            m_2.c("SilverEggFetchTask: Received empty response. (ID: " + message.getMessageId() + ")");
            return null;
        }
        return resText;
    }

    public final HttpRequest buildRequest() {
        Integer timeoutMills = 1000;
        HttpRequest httpRequest = new HttpRequest.Builder(HttpRequest.Method.GET, url)
                .setConnectTimeout(timeoutMills)
                .setReadTimeout(timeoutMills)
                .build();
        return httpRequest;
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            if (httpCall != null) {
                httpCall.cancel();
            }
        }
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return message.getMessageId();
    }

    @Override
    public boolean matches(PriorityExecutor.BaseLoginPageBinding obj) {
        if (!(obj instanceof SilverEggFetchTask)) {
            return false;
        }
        SilverEggFetchTask otherTask = (SilverEggFetchTask) obj;

        if (message.getUpdatedAt() == null || otherTask.message.getUpdatedAt() == null) {
            return false;
        }
        if (!message.getMessageId().equals(otherTask.message.getMessageId())) {
            return false;
        }
        if (message.getKind() != otherTask.message.getKind()) {
            return false;
        }
        if (!message.getUpdatedAt().equals(otherTask.message.getUpdatedAt())) {
            return false;
        }

        return true;
    }
}
