package com.sybedor.synapse.kddi.android.library.http;

import java.io.InputStream;

/**
 * Binary data with an associated mime type.
 */
public interface TypedInput {
    /**
     * Returns the mime type.
     */
    String mimeType();

    /**
     * Length in bytes. Returns {@code -1} if length is unknown.
     */
    long length();

    /**
     * Stream of data. This may be a new stream or reused. It is the responsibility of
     * the caller to close the stream.
     */
    InputStream in();
}
