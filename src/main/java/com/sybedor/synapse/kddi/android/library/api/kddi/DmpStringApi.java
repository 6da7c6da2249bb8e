package com.sybedor.synapse.kddi.android.library.api.kddi;

import android.content.Context;

import com.sybedor.synapse.kddi.android.library.SynapseConfig;
import com.sybedor.synapse.kddi.android.library.dmp.DmpConfig;
import com.sybedor.synapse.kddi.android.library.http.Header;

import java.util.List;

/**
 * The DMP targeting string (GET dmp), kept in DmpConfig and sent with later calls. With DMP
 * targeting off nothing is asked and the current string is answered.
 */
public final class DmpStringApi {

    private DmpStringApi() {
    }

    public static void get(Context context, final ApiCallback<String> callback) {
        if (!SynapseConfig.isDmpTargetingEnabled()) {
            callback.onReceive(DmpConfig.getDmpString());
            return;
        }
        ApiClient.send(context, "GET", ApiClient.url("dmp"), null, new ApiClient.Handler() {
            @Override
            public void onResponse(int status, String body, List<Header> headers) {
                if (!ApiClient.isSuccess(status) || body == null) {
                    callback.onError(status, body);
                    return;
                }
                DmpConfig.setDmpString(body.trim());
                callback.onReceive(DmpConfig.getDmpString());
            }
        });
    }
}
