/*
 * Serialises an event batch to UTF-8 JSON and posts it through ApiClient.send. The caller learns
 * only whether the post succeeded, never any reply data.
 */
package com.sybedor.synapse.kddi.android.library.api.kddi;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.api.kddi.model.EventBatchSendRequest;
import com.sybedor.synapse.kddi.android.library.http.Header;
import com.sybedor.synapse.kddi.android.library.http.TypedByteArray;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Side-menu analytics (POST events).
 */
public final class EventApi {

    private EventApi() {
    }

    public static void batchSend(Context context, EventBatchSendRequest request, final ApiCallback<Void> callback) {
        // The bytes are encoded as UTF-8 to match the charset declared in the content type.
        byte[] json = EventBatchSendRequest.toJson(request).getBytes(StandardCharsets.UTF_8);
        ApiClient.send(context, "POST", ApiClient.url("events"), new TypedByteArray("application/json; charset=UTF-8", json),
                new ApiClient.Handler() {
                    @Override
                    public void onResponse(int status, String body, List<Header> headers) {
                        // Any 2xx reply succeeds with a null result. Otherwise the reply body
                        // becomes the error message.
                        if (ApiClient.isSuccess(status)) {
                            callback.onReceive(null);
                        } else {
                            callback.onError(status, body);
                        }
                    }
                });
    }
}
