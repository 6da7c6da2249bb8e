package com.sybedor.synapse.kddi.android.library.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Binary data with an associated mime type.
 */
public interface TypedOutput {
    /**
     * Returns the mime type.
     */
    String mimeType();

    /**
     * Length in bytes or -1 if unknown.
     */
    long length();

    /**
     * Write these bytes to the output stream.  Data should not be closed as part of this method.
     */
    void writeTo(OutputStream out) throws IOException;
}
