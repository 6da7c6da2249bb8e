/*
 * Builds one HTTP request with OkHttp, sends it, and reports the outcome to a RequestListener,
 * with completion and failure posted to the main thread. Callers set the method, URL, query
 * parameters, headers and a body source, then call execute (asynchronous) or executeSync. The
 * request is assembled at send time from the current settings. Retries happen in two places that
 * share retryCount, maxRetries and a doubling retryDelay: an interceptor re-sends on statuses the
 * listener calls retryable, and the async callback re-enqueues a clone on IOExceptions the
 * listener accepts. Each instance derives its client from one static base client, so all instances
 * share its dispatcher, which cancelAll searches.
 */
package app.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.lanretix.android.raltenia.amplify.AmplifyManager;
import com.lanretix.android.raltenia.core.retrofit.authenticator.AmplifyAuthenticator;
import com.brivalor.toolkit.utils.KKDebug;

import app.di2.AmplifyRegistry;
import app.prefs.SettingsPrefs;
import app.util.DeviceUtils;
import app.raltenia.playback.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequest {
    private static final String TAG = "g";

    /**
     * Created lazily by the first initClient call and never replaced after that; it serves as the
     * base for each instance's builder and is used by cancelAll.
     */
    private static OkHttpClient sharedClient = null;

    private RequestListener listener;
    private OkHttpClient client;
    /**
     * Holds the newest call; the callback ignores results from any other call, so superseded or
     * cleared calls are dropped.
     */
    private Call call;
    /**
     * Bound to the main looper, so notifySuccess and notifyError deliver on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private HttpMethod method = HttpMethod.GET;
    private String url = "";
    private ArrayMap<String, String> queryParams = new ArrayMap<>();
    private ArrayMap<String, String> headers = new ArrayMap<>();
    private ArrayMap<String, String> formParams = new ArrayMap<>();
    private ArrayMap<String, String> partHeaders = new ArrayMap<>();
    private ArrayList<ResponseUtils.CacheEntry> parts = new ArrayList<>();
    private String body;

    /**
     * Set from each response's Date header, so it may become null when that header is absent;
     * getDateMillis treats null and empty alike.
     */
    private String date = "";
    /**
     * Status retries and exception retries share retryCount, so together they add at most
     * maxRetries extra attempts. With the default 3, the delays are 1, 2 and 4 seconds.
     */
    private int maxRetries = 3;
    private int retryCount = 0;
    private int retryDelay = 1;
    /**
     * Set in enqueue and cleared on the main thread just before the final listener callback.
     */
    private boolean executing = false;
    /**
     * With an empty URL, execute hits an IllegalArgumentException in Request.Builder and reports
     * it through notifyError, so setUrl must be called first.
     */
    public ApiRequest(RequestListener listener) {
        this(HttpMethod.GET, "", listener);
    }
    private String requestUrl(Request request) {
        return (request == null || request.url() == null) ? "" : request.url().toString();
    }
    /**
     * Appends query parameters in ArrayMap iteration order, and Uri.Builder encodes each value,
     * e.g. base "/p" with q="a b" gives "/p?q=a%20b".
     */
    private String buildUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        try {
            return b.build().toString();
        } catch (UnsupportedOperationException uoe) {
            uoe.printStackTrace();
            return "";
        }
    }
    // Re-issues the request while the listener considers the response status retryable.
    private class RetryInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // Runs on an OkHttp worker thread, so the sleep blocks only that thread. The old
            // response is closed before proceeding again so its connection is released. Once
            // retries run out, a still-retryable status is returned as is and onResponse treats it
            // as an error.
            while (retryOnStatus(response.code(), requestUrl(request)) && (retryCount < maxRetries)) {
                Logger.d(TAG, "intercept() retry: " + request.url() + ", " + response.code() + ", " + retryCount + "/" + maxRetries);
                delayRequest2();
                retryCount++;
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
    /**
     * Re-enqueuing with this same callback after cloning keeps ApiRequest.this.call pointing at
     * the newest attempt, so the stale-call checks stay correct across retries.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            if (call != ApiRequest.this.call) {
                return;
            }
            if (retryOnException(e, describeCall(call))) {
                if (retryCount < maxRetries) {
                    Logger.d(TAG, "connection to " + call.request().url() + " failed. " + e.getMessage() + ", " + retryCount + "/" + maxRetries);
                    retryCount++;
                    delayRequest2();
                    // An OkHttp Call can run only once, so a retry needs a fresh clone of the same
                    // request.
                    ApiRequest.this.call = ApiRequest.this.call.clone();
                    ApiRequest.this.call.enqueue(this);
                } else {
                    ApiRequest.this.onFailure(call, e);
                }
            } else {
                ApiRequest.this.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            if (call != ApiRequest.this.call) {
                response.close();
                return;
            }
            ApiRequest.this.onResponse(call, response);
        }
    };
    /**
     * IOExceptions reach the listener only through onFailure on the main thread, not through
     * onError.
     */
    @SuppressWarnings("ConstantConditions")
    private void onFailure(Call call, IOException e) {
        e.printStackTrace();
        String requestUrl = call.request().url() == null ? "" : call.request().url().toString();
        notifyError(new RequestError(requestUrl, e));
    }
    /**
     * Runs on the OkHttp callback thread, so listener.onResponse and onError run there directly.
     * For a non-2xx status the same error goes to onError now and to onFailure later on the main
     * thread. The body is decoded with the gzip flag from ResponseUtils.isGzipped.
     */
    private void onResponse(Call call, Response response) {
        date = response.header("Date");
        String requestUrl = response.request().url() == null ? "" : response.request().url().toString();
        try {
            String data = DeviceUtils.bytesToString(response.body().bytes(), ResponseUtils.isGzipped(response));
            if (response.isSuccessful()) {
                listener.onResponse(data);
                notifySuccess();
            } else {
                RequestError error = new RequestError(data, requestUrl, response.code());
                listener.onError(error);
                notifyError(error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(new RequestError(requestUrl, e));
        }
    }
    /**
     * Each instance gets its own client because the RetryInterceptor is an inner class tied to
     * this instance's counters. The base client uses timeouts of 10s connect, 60s read and 10s
     * write. An authenticator is added only when the registry returns a manager.
     */
    private void initClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        OkHttpClient.Builder builder = sharedClient.newBuilder();
        builder.addInterceptor(new RetryInterceptor());
        AmplifyManager manager = AmplifyRegistry.getAmplifyManager();
        if (manager != null) {
            builder.authenticator(new AmplifyAuthenticator(manager, SettingsPrefs.getInstance()));
        }
        client = builder.build();
    }

    public boolean isExecuting() {
        return executing;
    }

    private boolean retryOnStatus(int status, String url) {
        return listener.isRetryableStatus(status, url);
    }

    /**
     * A cancelled call fails with the message "Canceled", and this check keeps it from being
     * retried. Any other exception is left to listener.shouldRetry along with the call's URL.
     */
    private boolean retryOnException(Exception e, String describeCall) {
        return !"Canceled".equals(e.getMessage()) && listener.shouldRetry(e, describeCall);
    }

    private void notifySuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executing = false;
                listener.onComplete();
            }
        });
    }
    private void notifyError(RequestError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executing = false;
                listener.onFailure(error);
            }
        });
    }

    /**
     * Only resets retry state and the date, while URL, parameters, headers and body stay in place
     * so the same request can be sent again.
     */
    private void reset() {
        date = "";
        retryCount = 0;
        retryDelay = 1;
    }
    public void cancelAndReset() {
        // Clearing call stops execute() from logging the already-started warning. The previous
        // call is cancelled first.
        if (call != null) {
            call.cancel();
        }
        call = null;
        reset();
        // Rebuilds the request from the current settings, so changes made since the last send take
        // effect.
        execute();
    }
    /**
     * Requires an earlier execute or executeSync, because call must be non-null. It re-sends the
     * earlier Request exactly and ignores setter changes made since.
     */
    public void cloneAndExecute() {
        call = call.clone();
        reset();
        enqueue(call);
    }
    public void setBody(String body) {
        this.body = body;
    }
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Logs a warning when a previous call is still set, but proceeds anyway. Errors from building
     * the request are reported through notifyError rather than thrown.
     */
    public void execute() {
        if (call != null) {
            Logger.w(TAG, "call already started without restart: " + describeCall(call));
        }
        try {
            call = client.newCall(buildRequest());
            enqueue(call);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyError(new RequestError(buildUrl(), e));
        }
    }

    /**
     * Blocks the calling thread. The RetryInterceptor still applies, but the callback's exception
     * retries do not. The response is only logged and closed, so the listener hears only about
     * exceptions, through onFailure.
     */
    public void executeSync() {
        if (call != null) {
            Logger.w(TAG, "call already started without restart: " + describeCall(call));
        }
        try {
            call = client.newCall(buildRequest());
            Response response = call.execute();
            Logger.d(TAG, describeCall(call) + " -response: " + response.isSuccessful());
            response.close();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            notifyError(new RequestError(buildUrl(), e));
        }
    }
    public void addFormField(String key, String value) {
        formParams.put(key, value);
    }
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }
    /**
     * The tag is the listener's description, which is what cancelAll matches. buildBody runs even
     * for GET, but its result is not attached there.
     */
    private Request buildRequest() {
        Request.Builder b = new Request.Builder();
        b.url(buildUrl());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.addHeader(e.getKey(), e.getValue());
        }
        RequestBody body = buildBody();
        switch (method) {
            case PUT:
                b.put(body);
                break;
            case POST:
                b.post(body);
                break;
            case DELETE:
                b.delete(body);
                break;
            case GET:
            default:
                break;
        }
        b.tag(listener.getDescription());
        return b.build();
    }

    /**
     * The dispatcher is shared by every derived client, so this cancels running and queued calls
     * of any instance whose listener has an equal description. A cancelled current call then
     * reaches onFailure without a retry.
     */
    public void cancelAll() {
        for (Call call : sharedClient.dispatcher().runningCalls()) {
            if (call.request().tag().equals(listener.getDescription())) {
                call.cancel();
            }
        }

        for (Call call : sharedClient.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(listener.getDescription())) {
                call.cancel();
            }
        }
    }
    /**
     * Chooses one body by precedence: the raw string as JSON, then form fields, then "{}" as JSON
     * when no parts or part fields exist, and otherwise multipart. For example, a call with both
     * body and form fields set sends only the body. In multipart, each CacheEntry becomes a file
     * part named by getUrl, with getEtag as the filename and getPath parsed as its media type.
     */
    private RequestBody buildBody() {
        RequestBody body;
        if (this.body != null) {
            MediaType json = MediaType.parse("application/json");
            body = RequestBody.create(json, this.body);
        } else if (!formParams.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : formParams.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            body = b.build();
        } else if (parts.isEmpty() && partHeaders.isEmpty()) {
            MediaType json = MediaType.parse("application/json");
            body = RequestBody.create(json, "{}");
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : partHeaders.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
            for (ResponseUtils.CacheEntry e : parts) {
                form.addFormDataPart(e.getUrl(), e.getEtag(), RequestBody.create(MediaType.parse(e.getPath()), e.getFile()));
            }
            body = form.build();
        }
        return body;
    }
    /**
     * Sleeps retryDelay seconds and then doubles it. On the main thread it returns at once without
     * sleeping or doubling, and an interrupt also leaves the delay unchanged.
     */
    @WorkerThread
    private void delayRequest2() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Logger.e(TAG, "delayRequest(), current thread is main thread !!!");
            return;
        }
        Logger.d(TAG, "delayRequest(), thread delay " + retryDelay + " seconds");
        try {
            Thread.sleep(retryDelay * 1000);
            retryDelay *= 2;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Marks the request as executing only after handing the call to the dispatcher with the shared
     * callback.
     */
    private void enqueue(Call call) {
        call.enqueue(callback);
        KKDebug.i("Connect API url " + call.request().url());
        executing = true;
    }
    /**
     * Parses the stored header in GMT. SimpleDateFormat.parse needs only a matching prefix, so the
     * trailing zone text is ignored. Returns 0 before any response, when the header was missing,
     * or when it cannot be parsed.
     */
    public long getDateMillis() {
        if (!TextUtils.isEmpty(date)) {
            // Parses the HTTP "Date" response header
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    private String describeCall(Call c) {
        if (c == null || c.request() == null || c.request().url() == null) {
            return "";
        }
        return c.request().url().toString();
    }
    /**
     * initClient runs before the listener is assigned. It does not use the listener, but
     * buildRequest and the callbacks need it later.
     */
    public ApiRequest(HttpMethod method, String url, RequestListener listener) {
        initClient();
        reset();
        this.method = method;
        this.url = url;
        this.listener = listener;
    }
}
