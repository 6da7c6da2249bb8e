package com.brivalor.toolkit.internal.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * One HTTP request, run in the background by execute(listener). A 2xx body goes to
 * parseInputStream (decrypted with the cipher, if one is given) and then the listener hears
 * onComplete; another status ends in onHttpStatusError, a failed connection or unreadable body in
 * onNetworkError. The listener is called on the main thread, and not at all once cancel() ran.
 * A request is a GET unless it carries a body or setHttpMethod(HTTP_METHOD_POST) was called.
 */
public abstract class APIRequest {

    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    private static final int DEFAULT_TIMEOUT = 20000;

    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "APIRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final Cipher cipher;
    private final int timeout;
    private final long delay;
    private final String domain;
    private final Context context;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int httpMethod = HTTP_METHOD_GET;
    private byte[] postData;
    private String postContentType;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public APIRequest(String url, Cipher cipher) {
        this(url, cipher, DEFAULT_TIMEOUT, 0, null, null);
    }

    /** timeout: connect and read timeout in milliseconds. */
    public APIRequest(String url, Cipher cipher, int timeout) {
        this(url, cipher, timeout, 0, null, null);
    }

    /** delay: milliseconds to wait before sending; context: with no network the request is not sent. */
    public APIRequest(String url, Cipher cipher, long delay, Context context) {
        this(url, cipher, DEFAULT_TIMEOUT, delay, null, context);
    }

    public APIRequest(String url, Cipher cipher, int timeout, long delay, Context context) {
        this(url, cipher, timeout, delay, null, context);
    }

    /** domain: the cookies the app holds for this domain are sent along. */
    public APIRequest(String url, Cipher cipher, long delay, String domain, Context context) {
        this(url, cipher, DEFAULT_TIMEOUT, delay, domain, context);
    }

    private APIRequest(String url, Cipher cipher, int timeout, long delay, String domain, Context context) {
        this.url = url;
        this.cipher = cipher;
        this.timeout = timeout;
        this.delay = delay;
        this.domain = domain;
        this.context = context;
    }

    public void addHeaderParam(String name, String value) {
        headers.put(name, value);
    }

    /** Sends data as the body, with the given Content-Type, by POST. */
    public void addByteArrayPostParam(byte[] data, String contentType) {
        postData = data;
        postContentType = contentType;
        httpMethod = HTTP_METHOD_POST;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    /** Runs the request in the background; params[0] is the APIRequestListener. */
    public void execute(Object... params) {
        executor.execute(() -> doInBackground(params));
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public Void doInBackground(Object... params) {
        final APIRequestListener listener = (APIRequestListener) params[0];
        HttpURLConnection open = null;
        try {
            if (delay > 0) {
                Thread.sleep(delay);
            }
            if (cancelled) {
                return null;
            }
            if (context != null && !APIBase.isNetworkAvailable(context)) {
                post(listener::onNetworkError);
                return null;
            }
            open = (HttpURLConnection) new URL(url).openConnection();
            connection = open;
            open.setConnectTimeout(timeout);
            open.setReadTimeout(timeout);
            open.setRequestMethod(httpMethod == HTTP_METHOD_POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                open.setRequestProperty(header.getKey(), header.getValue());
            }
            if (domain != null) {
                String cookies = CookieManager.getInstance().getCookie(domain);
                if (cookies != null) {
                    open.setRequestProperty("Cookie", cookies);
                }
            }
            if (httpMethod == HTTP_METHOD_POST) {
                open.setDoOutput(true);
                if (postContentType != null) {
                    open.setRequestProperty("Content-Type", postContentType);
                }
                try (OutputStream out = open.getOutputStream()) {
                    if (postData != null) {
                        out.write(postData);
                    }
                }
            }
            final int status = open.getResponseCode();
            if (status < 200 || status >= 300) {
                final String message = open.getResponseMessage();
                post(() -> listener.onHttpStatusError(status, message));
                return null;
            }
            try (InputStream in = open.getInputStream()) {
                parseInputStream(in, cipher);
            }
            post(listener::onComplete);
        } catch (IOException | GeneralSecurityException e) {
            post(listener::onNetworkError);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (open != null) {
                open.disconnect();
            }
            connection = null;
        }
        return null;
    }

    private void post(Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }

    /**
     * Reads the 2xx body (and decrypts it with cipher when there is one) and hands it on; runs on
     * the background thread.
     */
    public abstract void parseInputStream(InputStream inputStream, Cipher cipher) throws IOException, GeneralSecurityException;
}
