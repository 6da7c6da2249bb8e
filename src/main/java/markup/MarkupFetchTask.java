/*
 * Fetches the rendered HTML markup for one in-app message over HTTP and turns it into a
 * MarkupStore.CachedMessage, running as a task on a PriorityExecutor. execute first returns any
 * memory-cached entry. If there is none, it sleeps for a back-off chosen by retryCount, fetches
 * with a timeout also chosen by retryCount, and parses the JSON reply through MessageResponse. On
 * success it asks MarkupStore to drop other fetches for the same message, then caches the result.
 * cancel() and the worker's interrupt can stop a task while it waits or before its request starts,
 * and httpCall is shared between those paths under lock.
 */
package markup;

import android.annotation.TargetApi;
import android.os.Build;

import http.HttpCall;
import http.HttpRequest;

import inappmessage.InAppMessage;

import io.repro.android.m_2;

import java.io.IOException;

import markup.PriorityExecutor.Priority;

import org.json.JSONException;
import org.json.JSONObject;

import response.ResponseData;

public class MarkupFetchTask implements PriorityExecutor.BaseLoginPageBinding<MarkupStore.CachedMessage> {

    /**
     * Guards httpCall, which cancel() may reach from another thread while execute runs.
     */
    public final Object lock = new Object();

    public final InAppMessage message;
    public HttpCall httpCall; // guarded by lock
    public Priority priority;
    /**
     * Chooses back-off and timeout; prefetch uses 1 up to MarkupStore.getRetryCount(), while
     * urgent fetches use 0.
     */
    public final int retryCount;

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return message.getMessageId();
    }

    public MarkupFetchTask(InAppMessage message, Priority priority, int retryCount) {
        this.message = message;
        this.httpCall = new HttpCall();
        this.priority = priority;
        this.retryCount = retryCount;
    }

    @Override
    public boolean matches(PriorityExecutor.BaseLoginPageBinding obj) {
        if (!(obj instanceof MarkupFetchTask)) {
            return false;
        }
        MarkupFetchTask otherTask = (MarkupFetchTask) obj;

        if (message.getUpdatedAt() == null || otherTask.message == null) {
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
        if (priority != otherTask.priority) {
            return false;
        }
        if (retryCount != otherTask.retryCount) {
            return false;
        }
        return true;
    }

    public InAppMessage getMessage() {
        return message;
    }

    public final void sleepFor(int retryCount) throws InterruptedException {
        int waitMillis = waitMillisFor(retryCount);
        Thread.sleep(waitMillis);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public MarkupStore.CachedMessage execute() {
        // A cached HTML entry is returned at once with no wait or request; freshness is not
        // checked on this path.
        MarkupStore.CachedMessage cachedMarkup = MarkupStore.getInstance().getCachedMarkup(message);
        if (cachedMarkup != null) {
            return cachedMarkup;
        }

        try {
            // Back-off before the request: retryCount 2 waits 3000 ms, 3 waits 10000 ms, 4 waits
            // 30000 ms, and 0 or 1 does not wait.
            final int waitMillis = waitMillisFor(retryCount);
            m_2.e("MarkupStore: Wait " + waitMillis + " milliseconds from now. (ID: " + message.getMessageId() + ")");
            sleepFor(retryCount);
            m_2.e("MarkupStore: Wait completed. (ID: " + message.getMessageId() + ")");
        } catch (InterruptedException e) {
            m_2.e("MarkupStore: Before-download waiting has been canceled. (ID: " + message.getMessageId() + ")");
            httpCall.cancel();
            return null;
        }

        // cancel() may have run during the wait. A cancelled call is swapped for a new one under
        // the lock so that a later cancel() reaches the call in use, and the task ends with null
        // before any request.
        synchronized (lock) {
            if (httpCall.isCancelled()) {
                m_2.e("MarkupStore: MarkupFetchTask#execute: Cancelled before calling API. (ID: " + message.getMessageId() + ")");
                httpCall = new HttpCall();
                return null;
            }
        }

        // Null covers a missing URL, a transport error or timeout, a status outside 2xx and an
        // empty body.
        String messageJson = fetchMarkupBody();
        if (messageJson == null) {
            return null;
        }

        JSONObject messageJsonObj;
        try {
            messageJsonObj = new JSONObject(messageJson);
        } catch (JSONException e) {
            m_2.c("MarkupStore: couldn't parse response as json. " + messageJson, e);
            return null;
        }
        MessageResponse messageResponse = MessageResponse.parse(messageJsonObj);
        // A reply is usable only when success is true and rendered_html holds non-whitespace text;
        // either failure gives null.
        if (!messageResponse.success || messageResponse.results.message.isBlank()) {
            String message = messageResponse.success ? "MarkupStore: Received markup data is blank. (ID: " : "MarkupStore: Response parameter 'success' is false. (ID: ";
            m_2.c(message + this.message.getMessageId() + ")");
            return null;
        }

        MarkupStore markupStore = MarkupStore.getInstance();
        // After this fetch succeeds, same-ID tasks that do not match this one are dropped from the
        // queue, such as the remaining prefetch retries with other retryCount values, and a
        // running LOWEST one is cancelled.
        markupStore.removeFetchTasks(message, this);

        MarkupStore.CachedMessage cachedMessage = new MarkupStore.CachedMessage(message.getMessageId(), message.getUpdatedAt(), messageResponse, messageResponse.results.message.renderedHtml);
        // Messages that isOpenIdMessage accepts, and entries failing isValid, are still returned
        // to the caller but are not stored.
        if (GetOpenIdUserEmailUseCase.isOpenIdMessage(message) || !cachedMessage.isValid()) {
            // no-op
        } else {
            markupStore.putMessage(message.getMessageId(), cachedMessage);
            m_2.e("MarkupStore: Succeeded to do caching (ID: " + message.getMessageId() + ")");
        }
        return cachedMessage;
    }

    public final String fetchMarkupBody() {
        // getHtmlContent serves as the URL to GET; without it no request is made.
        String markupUrl = message.getHtmlContent();
        if (markupUrl == null) {
            return null;
        }

        // retryCount 3 gives 2000 ms, 4 gives 3000 ms and any other value 1000 ms; the same value
        // is the connect, read and overall call timeout.
        int currentTimeoutMillis = timeoutMillisFor(retryCount);

        ResponseData responseData;
        try {
            responseData = httpCall.execute(buildRequest(currentTimeoutMillis, markupUrl), currentTimeoutMillis, false);
        } catch (HttpCall.HttpTimeoutException e) {
            m_2.c("MarkupStore: Timeout expired. The connection has been terminated. (ID: " + message.getMessageId() + ")");
            return null;
        } catch (IOException | IllegalStateException e) {
            m_2.c("MarkupStore: An error occurred while fetching a message. (ID: " + message.getMessageId() + ")", e);
            return null;
        }

        if (responseData == null) {
            m_2.e("MarkupStore: Failed to do pre-caching because its response is empty. (ID: " + message.getMessageId() + ")");
            return null;
        }

        int statusCode = responseData.getCode();

        // Only statuses 200 through 299 count as success.
        if (statusCode < 200 || statusCode >= 300) {
            m_2.e("MarkupStore: Failed to do pre-caching because it returns error status. (ID: " + message.getMessageId() + ", status: " + statusCode + ")");
            return null;
        }

        byte[] body = responseData.getBody();
        if (body == null) {
            m_2.e("MarkupStore: Failed to do pre-caching because its response's byte is zero. (ID: " + message.getMessageId() + ")");
            return null;
        }
        // Decoded with the platform default charset.
        String markup = new String(body);

        if (markup.isEmpty()) {
            m_2.e("MarkupStore: Failed to do pre-caching because its response is empty. (ID: " + message.getMessageId() + ")");
            return null;
        }
        return markup;
    }

    public final HttpRequest buildRequest(int currentTimeoutMillis, String markupUrl) {
        return new HttpRequest.Builder(HttpRequest.Method.GET, markupUrl)
                .setConnectTimeout(currentTimeoutMillis)
                .setReadTimeout(currentTimeoutMillis)
                .build();
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            if (httpCall != null) {
                httpCall.cancel();
            }
        }
    }

    public final int waitMillisFor(int retryCount) {
        switch (retryCount) {
            case 2: return 3000;
            case 3: return 10000;
            case 4: return 30000;
        }
        return 0;
    }

    public final int timeoutMillisFor(int retryCount) {
        switch (retryCount) {
            case 3:
                return 2000;
            case 4:
                return 3000;
        }
        return 1000;
    }
}
