/*
 * Immutable holder for one HTTP request's method, URL, header list and body, handed to a Client.
 */
package com.sybedor.synapse.kddi.android.library.http;

import java.util.List;

/**
 * HTTP request.
 */
public class Request {
    private final String mMethod;
    private final String mUrl;
    private final List<Header> mHeaders;
    private final TypedOutput mBody;

    /**
     * Stores the given list and body as references without copying, so later changes to the
     * caller's list show through getHeaders.
     */
    public Request(String method, String url, List<Header> headers, TypedOutput body) {
        mMethod = method;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
    }

    /**
     * Get body.
     */
    public TypedOutput getBody() {
        return mBody;
    }

    /**
     * Get HTTP headers.
     */
    public List<Header> getHeaders() {
        return mHeaders;
    }

    /**
     * Get HTTP method.
     */
    public String getMethod() {
        return mMethod;
    }

    /**
     * Get request URL.
     */
    public String getUrl() {
        return mUrl;
    }
}
