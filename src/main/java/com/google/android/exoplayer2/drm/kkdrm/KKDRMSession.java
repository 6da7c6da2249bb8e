/*
 * A DRM session that gets its keys through the native KKDRM library and an HTTP licence request.
 * The first acquire loads the library and creates the crypto wrapper. Depending on the session
 * type, it then either asks the library whether stored keys are enough or goes straight to a
 * licence request. The challenge is posted from the session's own HandlerThread, and the response
 * is passed back to the application looper. There it is given to the library only if it answers
 * the current request of a session that is still open. The state, the error, the pending request
 * and the retry count are fields shared by both handlers, and the last release tears down the
 * thread and the crypto.
 */
package com.google.android.exoplayer2.drm.kkdrm;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.util.ConnectionUtil;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.CopyOnWriteMultiset;
import com.brivalor.video.player.drm.KKDRM;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;

public class KKDRMSession implements DrmSession {

  public static final String TAG = "KKDRMSession";

  public final String contentId;
  public final String licenseServer;
  public final DrmInitData.SchemeData schemeData;
  public final ReleaseCallback releaseCallback;
  public final HashMap<String, String> requestHeaders;
  public final HashMap<String, String> licenseParams;
  public KKDRMCrypto crypto;
  public KKDRM.LicenseRequest licenseRequest;
  public int state;
  public LicenseRequestHandler licenseHandler;
  public KeyResponseHandler keyHandler;
  public HandlerThread handlerThread;
  /**
   * Starts at 1 and goes up once for each retried network failure, and executeRequest retries only
   * while it is at most 3. Nothing here resets it, so one session gets at most three retries in
   * total, spread across all of its requests.
   */
  public int retryCount = 1;
  /**
   * Set by onError, and getError reports it only while the state is STATE_ERROR.
   */
  public DrmSessionException error;
  /**
   * With 2, the session skips processDrmInfo and asks for a licence at once; with any other value,
   * it first asks the library for stored keys.
   */
  public int sessionType;

  public final CopyOnWriteMultiset<EventDispatcher> eventDispatchers;
  /**
   * Counts acquire calls not yet matched by a release; setup happens when it reaches 1 and
   * teardown when it returns to 0.
   */
  public int referenceCount;

  /**
   * The key handler is bound to the application looper, and the request thread starts right away,
   * so every session owns a live HandlerThread until its count falls back to zero.
   */
  public KKDRMSession(String contentId, String licenseServer, ReleaseCallback releaseCallback,
                      @Nullable DrmInitData.SchemeData schemeData, int sessionType, HashMap<String, String> headers, HashMap<String, String> params,
                      Looper applicationLooper) {
    this.contentId = contentId;
    this.licenseServer = licenseServer;
    this.releaseCallback = releaseCallback;
    this.schemeData = schemeData;
    this.requestHeaders = headers;
    this.licenseParams = params;
    this.eventDispatchers = new CopyOnWriteMultiset<>();

    this.sessionType = sessionType;
    keyHandler = new KeyResponseHandler(applicationLooper);
    handlerThread = new HandlerThread("DrmRequestHandler");
    handlerThread.start();
    licenseHandler = new LicenseRequestHandler(handlerThread.getLooper());
  }

  @Override
  public void acquire(@Nullable EventDispatcher eventDispatcher) {
    if(eventDispatcher != null) {
      eventDispatchers.add(eventDispatcher);
    }
    // Only the first acquire does setup, and later ones only add their dispatcher. A session that
    // has already failed stays failed and sends no request.
    if (++referenceCount == 1) {
      if (state == STATE_ERROR) return;
      if(crypto == null) {
        try {
          KKDRMCrypto.initLibrary(licenseServer, contentId);
        } catch (UnsatisfiedLinkError e) {
          e.printStackTrace();
          // onError sets STATE_ERROR here, because the session does not yet hold keys.
          onError(e);
          Log.e(TAG, "KKDRM load library failed");
          return;
        }
        // Without scheme data, or with no data in it, there is nothing to ask a licence for, so
        // the session fails.
        if (schemeData == null || schemeData.data == null) {
          onError(new IllegalStateException("No PlayReady scheme data"));
          return;
        }
        crypto = new KKDRMCrypto(C.PLAYREADY_UUID, schemeData.data);
      }
      // STATE_OPENED is set before the request starts, because both the response handler and
      // onRequestError drop their work unless isOpen is true.
      state = STATE_OPENED;
      startKeyRequest();
    }
  }

  /**
   * crypto exists only between a successful first acquire and the final release.
   */
  public int decryptSample(ByteBuffer data, int offset, int size, MediaCodec.CryptoInfo cryptoInfo) {
    return crypto.decryptSample(data, offset, size, cryptoInfo);
  }

  @Override
  public int getState() {
    return state;
  }

  public boolean matchesSchemeData(byte[] schemeData) {
    // Compares the contents of the arrays, not their identity, so a session without scheme data
    // matches only a null argument.
    return Arrays.equals(this.schemeData != null ? this.schemeData.data : null, schemeData);
  }

  @Override
  @Nullable
  public DrmSessionException getError() {
    return state == STATE_ERROR ? error : null;
  }

  @Override
  @Nullable
  public ExoMediaCrypto getMediaCrypto() {
    return crypto;
  }

  @Nullable
  @Override
  public Map<String, String> queryKeyStatus() {
    return null;
  }

  @Override
  public byte[] getOfflineLicenseKeySetId() {
    return new byte[0];
  }

  @Override
  public UUID getSchemeUuid() {
    return null;
  }

  /**
   * True in both open states; the handlers use it to drop responses and errors that arrive after a
   * release or a failure.
   */
  public final boolean isOpen() {
    return state == STATE_OPENED || state == STATE_OPENED_WITH_KEYS;
  }

  public final void startKeyRequest() {
   if(sessionType == 2)
     requestLicense2();
   else
     processDrmInfo();
  }

  public final void processDrmInfo() {
    // Result 0 means the library already has usable keys, 1 means a licence must be fetched, and
    // any other code fails the session with that code.
    int result = crypto.processDRMInfo(schemeData.data);
    switch (result) {
      case 0:
        Log.d(TAG, "processDRMInfo() KKDRM_OK");
        state = STATE_OPENED_WITH_KEYS;
        // Keys are restored here without any network request.
        dispatchToListeners(EventDispatcher::drmKeysRestored);
        break;
      case 1:
        Log.d(TAG, "processDRMInfo() KKDRM_NEED_LICENSE");
        requestLicense2();
        break;
      default:
        Log.e(TAG, "processDRMInfo() failed: " + result);
        onError(new ProcessDRMException(result));
        break;
    }
  }

  public final void requestLicense2() {
    Log.d(TAG, "requestLicense()");
    // The scheme data is handed to the library here as well, so a type-2 session also registers it
    // before the request is built; the result of this call is not checked.
    crypto.processDRMInfo(schemeData.data);
    // The licence parameters, as a URL-encoded query string, are passed to the library as bytes in
    // the platform default charset.
    String requestData = buildQueryString(licenseParams);
    licenseRequest = crypto.getLicenseRequest(requestData.getBytes());
    // The request is kept in licenseRequest so the response handler can tell a current response
    // from an old one.
    licenseHandler.sendLicenseRequest(licenseRequest);
  }

  @SuppressLint("HandlerLeak")
  public class KeyResponseHandler extends Handler {
    public KeyResponseHandler(Looper looper) {
      super(looper);
    }

    /**
     * Pairs the response bytes with the request they answer, so handleMessage can compare that
     * request with the pending one.
     */
    public void postResponse(Pair<byte[], KKDRM.LicenseRequest> result) {
      obtainMessage(MSG_PROCESS_RESPONSE, result).sendToTarget();
    }

    public final void handleLicenseResponse(byte[] response) {
      try {
        // Result 0 gives the session its keys, while any other code or a thrown exception becomes
        // a session error.
        if(crypto.processLicenseResponse(response) == 0) {
          Log.d(TAG, "onKeyResponse() STATE_OPENED_WITH_KEYS");
          state = STATE_OPENED_WITH_KEYS;
          dispatchEvent(KKDRMSession.this, EventDispatcher::drmKeysLoaded);
        } else {
          Log.e(TAG, "processLicenseResponse failed");
          notifyError(KKDRMSession.this, new Exception("ProcessLicenseResponse failed"));
        }
      } catch (Exception e) {
        Log.e(TAG, "processLicenseResponse failed");
        e.printStackTrace();
        notifyError(KKDRMSession.this, e);
      }
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_PROCESS_RESPONSE:
          Pair<byte[], KKDRM.LicenseRequest> result = (Pair<byte[], KKDRM.LicenseRequest>) msg.obj;
          byte[] keyResponse = result.first;
          // Only a response to the current request of an open session is processed
          if(result.second == getLicenseRequest(KKDRMSession.this) && isSessionOpen(KKDRMSession.this)) {
            // The pending request is cleared before the response is processed, so a second
            // response to the same request no longer matches and is ignored.
            setLicenseRequest(KKDRMSession.this, null);
            handleLicenseResponse(keyResponse);
          }
          break;
      }
    }
  }

  @SuppressLint("HandlerLeak")
  public class LicenseRequestHandler extends Handler {
    public LicenseRequestHandler(Looper looper) {
      super(looper);
    }

    public void sendLicenseRequest(KKDRM.LicenseRequest keyRequest) {
      Message message = obtainMessage(MSG_PROCESS_RESPONSE, keyRequest);
      sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_PROCESS_RESPONSE:
          KKDRM.LicenseRequest keyRequest = (KKDRM.LicenseRequest) msg.obj;
          // The library builds the final header map from the configured headers and the
          // parameters, each passed to it as a URL-encoded query string.
          HashMap<String, String> headersMap = keyRequest.headers(toQueryString(requestHeaders), toQueryString(licenseParams));

          byte[] challenge = keyRequest.licenseChallage;
          // A null media type means the body itself carries no Content-Type; any content type has
          // to come from headersMap.
          RequestBody requestBody = RequestBody.create(null, challenge);

          Request.Builder builder = new Request.Builder()
            .url(keyRequest.licenseURL)
            .post(requestBody);

          for(String key: headersMap.keySet()) {
            builder.addHeader(key, headersMap.get(key));
          }
          Request request = builder.build();

          // The call runs synchronously on this thread, inside executeRequest.
          executeRequest(ConnectionUtil.getOkHttpClient().newCall(request), keyRequest);
          break;
      }
    }

    public final void executeRequest(Call call, KKDRM.LicenseRequest keyRequest) {
      // try-with-resources closes the response on every path, including the early returns.
      try (Response response = call.execute()) {
        if(!response.isSuccessful()) {
          Log.e(TAG, "response failed: " + response.code());
          onRequestError(new LicenseRequestNetworkFailed(response.code(), ""));
          return;
        }

        if(response.body() == null) {
          Log.e(TAG, "response body null");
          onRequestError(new LicenseRequestNetworkFailed(response.code(), "response body is null"));
          return;
        }

        // The whole body is read before the response closes, then posted together with its request
        // to the application looper.
        byte[] keyResponse = response.body().bytes();
        getKeyHandler(KKDRMSession.this).postResponse(Pair.create(keyResponse, keyRequest));
      } catch(IOException e) {
        Log.e(TAG, "request license failed");
        e.printStackTrace();
        // A failed OkHttp Call cannot be executed again, so a clone is retried, recursively on the
        // same thread. For example, with the count at 3 the call is retried and the count becomes
        // 4; the next failure is then reported.
        if(shouldRetry(e) && getRetryCount(KKDRMSession.this) <= 3) {
          Log.i(TAG, "connection to " + getContentId(KKDRMSession.this) + " failed. " + e.getMessage() + ", " + getRetryCount(KKDRMSession.this) + "/3");
          incrementRetryCount(KKDRMSession.this);
          executeRequest(call.clone(), keyRequest);
        } else {
          onRequestError(e);
        }
      }
    }

    public final boolean shouldRetry(Exception exception) {
      // An exception whose message is "Canceled", in any letter case (the message OkHttp uses for
      // a cancelled call), is not retried; a null message does not match, so that case is retried.
      return !"Canceled".equalsIgnoreCase(exception.getMessage());
    }

    public final void onRequestError(Exception e) {
      // Called on the request thread, so the error is handed to the application looper.
      getKeyHandler(KKDRMSession.this).post(() -> {
        // Errors that arrive after a release or after an earlier failure are dropped.
        if (isSessionOpen(KKDRMSession.this)) {
          notifyError(KKDRMSession.this, e);
        }
      });
    }

  }

  /**
   * These static helpers give the inner handlers access to the outer session's fields through
   * KKDRMSession.this.
   */
  public static String getTag() {
    return TAG;
  }

  public static boolean isSessionOpen(KKDRMSession session) {
    return session.isOpen();
  }

  public static String getContentId(KKDRMSession session) {
    return session.contentId;
  }

  public static void notifyError(KKDRMSession session, Throwable error) {
    session.onError(error);
  }

  /**
   * Joins each entry as an encoded key=value pair followed by '&' and then removes the last '&'.
   * The order follows the HashMap's iteration, and an empty map gives an empty string. For
   * example, {a: "x y"} gives a=x%20y.
   */
  public static String buildQueryString(HashMap<String, String> data) {
    StringBuilder builder = new StringBuilder();
    for(Map.Entry<String, String> entry: data.entrySet()) {
      builder.append(Uri.encode(entry.getKey()))
        .append("=")
        .append(Uri.encode(entry.getValue())).append("&");
    }
    if(builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }
    return builder.toString();
  }

  public static String toQueryString(HashMap<String, String> map) {
    return buildQueryString(map);
  }

  public static int getRetryCount(KKDRMSession session) {
    return session.retryCount;
  }

  public static int incrementRetryCount(KKDRMSession session) {
    // Increments first and returns the new count.
    return ++session.retryCount;
  }

  public static KeyResponseHandler getKeyHandler(KKDRMSession session) {
    return session.keyHandler;
  }

  public static KKDRM.LicenseRequest getLicenseRequest(KKDRMSession session) {
    return session.licenseRequest;
  }

  public static KKDRM.LicenseRequest setLicenseRequest(KKDRMSession session, KKDRM.LicenseRequest keyRequest) {
    return session.licenseRequest = keyRequest;
  }

  public static HashMap getRequestHeaders(KKDRMSession session) {
    return session.requestHeaders;
  }

  public static HashMap getRequestParams(KKDRMSession session) {
    return session.licenseParams;
  }

  public static KKDRMCrypto getCrypto(KKDRMSession session) {
    return session.crypto;
  }

  public static int setState(KKDRMSession session, int state) {
    return session.state = state;
  }

  public static void dispatchEvent(KKDRMSession session, Consumer<EventDispatcher> action) {
    session.dispatchToListeners(action);
  }

  public final void dispatchToListeners(Consumer<EventDispatcher> event) {
    // Iterates elementSet, so a dispatcher that was added more than once still gets each event
    // only once.
    for (EventDispatcher listener : eventDispatchers.elementSet()) {
      event.accept(listener);
    }
  }

  @Override
  public void release(@Nullable EventDispatcher eventDispatcher) {
    --referenceCount;
    // At zero, the state becomes RELEASED and all pending messages on both handlers are removed.
    // The request thread is also stopped, the native session is released and the owner is told
    // through releaseCallback.
    if (referenceCount == 0) {
      state = STATE_RELEASED;
      keyHandler.removeCallbacksAndMessages(null);
      licenseHandler.removeCallbacksAndMessages(null);
      licenseHandler = null;
      handlerThread.quit();
      handlerThread = null;
      if(error != null) {
        error = null;
      }
      if(licenseRequest != null) {
        licenseRequest = null;
      }
      if (crypto != null) {
        crypto.releaseDrm();
        crypto = null;
      }
      releaseCallback.onSessionReleased(this);
    }
    if (eventDispatcher != null) {
      // At zero the state is already RELEASED, so only earlier releasers of an open session get
      // drmSessionReleased, and the last one does not.
      if (isOpen()) {
        eventDispatcher.drmSessionReleased();
      }
      eventDispatchers.remove(eventDispatcher);
    }
  }

  /**
   * Both handlers use this code for their single message type, and each reads it from its own
   * queue.
   */
  private static final int MSG_PROCESS_RESPONSE = 1;

  public final void onError(final Throwable e) {
    // The error is stored before listeners are told, because notifyDispatcherError reads it from
    // this field.
    error = new DrmSession.DrmSessionException(e);
    dispatchToListeners(eventDispatcher -> notifyDispatcherError(eventDispatcher));
    // A session that already holds its keys keeps that state
    if(state != STATE_OPENED_WITH_KEYS) {
      state = STATE_ERROR;
    }
  }

  private void notifyDispatcherError(EventDispatcher eventDispatcher) {
    eventDispatcher.drmSessionManagerError(error);
  }

  /**
   * Called once per teardown, when the reference count returns to zero.
   */
  public interface ReleaseCallback {
    void onSessionReleased(KKDRMSession session);
  }

  /**
   * Carries the HTTP status code and a short reason, since it does not override getMessage.
   */
  public static final class LicenseRequestNetworkFailed extends Exception {
    public final int code;
    public final String msg;

    public LicenseRequestNetworkFailed(int code, String msg) {
      this.code = code;
      this.msg = msg;
    }
  }

  /**
   * Carries the result code from processDRMInfo when it is neither 0 nor 1.
   */
  public static final class ProcessDRMException extends Exception {
    public final int result;

    public ProcessDRMException(int code) {
      result = code;
    }
  }
}
