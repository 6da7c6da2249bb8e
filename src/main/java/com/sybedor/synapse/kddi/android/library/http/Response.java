package com.sybedor.synapse.kddi.android.library.http;

import java.util.List;

/**
 * HTTP response.
 */
public class Response {
    /**
     * ネットワークエラー時に利用するレスポンスコード
     */
    public static final int STATUS_CODE_NETWORK_ERROR = -101;

    private final String mUrl;
    private final int mStatus;
    private final String mReason;
    private final List<Header> mHeaders;
    private final TypedInput mBody;

    /**
     * When no attempt succeeds, UrlConnectionTask builds a placeholder with
     * STATUS_CODE_NETWORK_ERROR (-101), an empty URL and reason, no headers and a null body. Check
     * the status before reading the body.
     */
    public Response(
            String url, int status, String reason, List<Header> headers, TypedInput body) {
        mUrl = url;
        mStatus = status;
        mReason = reason;
        mHeaders = headers;
        mBody = body;
    }

    /**
     * Response body or {@code null} if not present.
     */
    public TypedInput getBody() {
        return mBody;
    }

    /**
     * HTTP response headers.
     */
    public List<Header> getHeaders() {
        return mHeaders;
    }

    /**
     * HTTP response reason phrase.
     */
    public String getReason() {
        return mReason;
    }

    /**
     * HTTP response status code.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * HTTP response final URL. May differ from request URL via redirect.
     */
    public String getUrl() {
        return mUrl;
    }
}
