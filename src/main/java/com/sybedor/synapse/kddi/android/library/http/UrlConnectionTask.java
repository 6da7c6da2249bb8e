/*
 * Performs one HTTP request in the background, and doInBackground always returns a non-null
 * ResponseSet. doInBackground calls executeRequest up to three times. Each attempt sends the
 * request through UrlConnectionClient and reads the whole body into a string, returning null on an
 * I/O failure so the loop tries again. When every attempt fails, a placeholder response with
 * status STATUS_CODE_NETWORK_ERROR and a null body string is returned instead.
 * executeOnSynapseExecutor queues the task on the library's own bounded pool.
 */
package com.sybedor.synapse.kddi.android.library.http;

import android.os.AsyncTask;

import com.sybedor.synapse.kddi.android.library.util.Logr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.RejectedExecutionException;

/**
 * Connection API接続タスク。
 * <p/>
 * HTTP通信処理を行う。
 * 接続の失敗など通信そのものに失敗した場合はRETRY_MAX_COUNT回の繰り返しを行う
 * 。いずれの場合もNetwworkErrorについては得られるレスポンスのステータスコードにNWエラーコードを埋め込むことで
 * 利用側での受信を容易にしている。
 */
public class UrlConnectionTask extends AsyncTask<Request, Void, UrlConnectionTask.ResponseSet> {

    private static final String TAG = "UrlConnectionTask";

    /**
     * Total number of attempts, not extra retries: 3 means one try plus two repeats.
     */
    private static final int RETRY_MAX_COUNT = 3;

    public class ResponseSet {
        private Response mResponse;
        private String mBodyString;

        public ResponseSet(Response response, String bodyString) {
            mResponse = response;
            mBodyString = bodyString;
        }

        public String getBodyString() {
            return mBodyString;
        }

        public Response getResponse() {
            return mResponse;
        }
    }

    /**
     * Returns null for a null request or a caught failure so doInBackground tries again. A
     * response with any status code, including 4xx or 5xx, counts as success and is not retried.
     */
    private ResponseSet executeRequest(Request request) {
        if (request == null) {
            return null;
        }

        for (Header header : request.getHeaders()) {
            Logr.d(TAG, "name = " + header.getName() + ", value = " + header.getValue());
        }

        // Http通信
        Response response;

        try {
            response = new UrlConnectionClient().execute(request);
        } catch (IOException e) {
            e.printStackTrace();
            // ネットワークエラーの場合にnullを設定しリトライする。
            response = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            // HttpUrlConnectionのMIME関連の処理でエラーになる場合がある
            e.printStackTrace();
            response = null;
        }
        if (response == null) {
            return null;
        }

        // 応答コードの取得
        Logr.d(TAG, "status code = " + response.getStatus());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            StringBuilder builder = new StringBuilder();
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                // readLine drops line terminators and each line gets a newline appended. CRLF
                // endings therefore become LF, and the result ends with a newline. An empty body
                // gives an empty string.
                builder.append(inputLine + "\n");
            }
            Logr.d(TAG, "response = " + builder.toString());
            String bodyString = builder.toString();
            return new ResponseSet(response, bodyString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the response stream is released whether reading
            // succeeded or failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * If the pool rejects the task, the rejection is logged and the task is dropped, so it never
     * runs and delivers no result.
     */
    public void executeOnSynapseExecutor(Request... params) {
        try {
            SynapseTaskExecutor.execute(this, params);
        } catch (RejectedExecutionException e) {
            // すでに回転しているAsyncTaskが大量にある場合は処理を受け付けないため、
            // 捕捉した場合は処理をあきらめる
            Logr.e("UrlConnectionTask: executeOnSynapseExecutor: task aborted because too many tasks: " + e.toString());
        }
    }


    /**
     * 接続のfreezeなどの対策としてRETRY_MAX_COUNTリトライする
     * @param params HTTP通信に必要な各種パラメータ
     * @return 各種レスポンス
     */
    @Override
    public ResponseSet doInBackground(Request... params) {
        // nullではないことを保証しておく
        ResponseSet set = new ResponseSet(new Response("", Response.STATUS_CODE_NETWORK_ERROR, "", Collections.<Header>emptyList(), null), null);

        if (params == null) return set;

        ResponseSet ret = null;
        // Only the first request is executed, and any further elements of params are ignored.
        if (params.length >= 1) {
            Request request = params[0];
            for (int i = 0; i < RETRY_MAX_COUNT; i++) {
                ret = executeRequest(request);
                if (ret != null) {
                    break;
                }
                // 失敗した場合はリトライする
                Logr.w(TAG, "loading failed. retry");
            }
            if (ret == null) {
                return set;
            } else {
                return ret;
            }
        }

        return set;
    }
}
