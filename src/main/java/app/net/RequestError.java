/*
 * Turns a failed request into a negative error code plus, for HTTP errors, the body, URL and
 * status, logging each case when built. Connection exceptions give -103 for
 * IllegalArgumentException and -101 otherwise; HTTP statuses give -102 for 4xx and 5xx and -101
 * for anything else.
 */
package app.net;

import com.brivalor.toolkit.utils.KKDebug;

/**
 * Request中拋出的Exception/HTTP status錯誤的wrapper class
 */

public class RequestError {
    /**
     * 0 only before a constructor maps it; both constructors always overwrite it with a negative
     * code.
     */
    public int errorCode = 0;
    public String body = "";
    public int statusCode;
    public String url = "";

    /**
     * 處理連線失敗的情況
     * @param url   目標url，記錄用
     * @param exception 拋出的Exception
     */
    public RequestError(String url, Exception exception) {
        // Only the code is stored here: body and url keep their empty defaults and statusCode
        // stays 0.
        this.errorCode = mapException(exception);
        logException(url, exception);
    }

    /**
     * 處理HTTP status為錯誤碼的情況
     * @param body  response body
     * @param url   目標url
     * @param statusCode    HTTP status code
     */
    public RequestError(String body, String url, int statusCode) {
        this.body = body;
        this.url = url;
        this.statusCode = statusCode;

        this.errorCode = mapStatusCode(statusCode);
        // Logged after the fields are set, since logHttpError reads this.statusCode; e.g. 503
        // gives -102 and a server-error log, while 302 gives -101.
        logHttpError(statusCode, url);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int mapStatusCode(int statusCode) {
        int statusMajor = statusCode / 100;
        if (statusMajor == 4 || statusMajor == 5) {
            return -102;
        }

        return -101;
    }

    public int mapException(Exception exception) {
        if (exception instanceof IllegalArgumentException) {
            return -103;
        }
        else {
            return -101;
        }
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public final void logException(String url, Exception exception) {
        KKDebug.w("connection to " + url + " failed. " + exception.getMessage());
    }

    public final void logHttpError(int statusCode, String url) {
        switch (statusCode / 100) {
            case 4:
                KKDebug.w("onResponse client error: " + this.statusCode + ", " + url);
                break;
            case 5:
                KKDebug.w("onResponse server error: " + this.statusCode + ", " + url);
                break;
            default:
                KKDebug.w("connection to " + url + " failed! " + this.statusCode);
        }
    }

}
