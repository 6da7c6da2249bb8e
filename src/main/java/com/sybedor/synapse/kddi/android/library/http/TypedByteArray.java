/*
 * Wraps a byte array and a MIME type so one object can serve as a response body, read through
 * in(), and as a request body, written through writeTo. Equality and hashing depend on the array's
 * contents and the MIME type.
 */
package com.sybedor.synapse.kddi.android.library.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Binary data with an associated mime type.
 */
public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mMimeType;
    private final byte[] mBytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        // A null MIME type is replaced here, so mimeType(), equals and hashCode never see null.
        if (mimeType == null) {
            mimeType = "application/unknown";
        }
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        mMimeType = mimeType;
        // The array is kept by reference, not copied, so changing it afterwards changes length,
        // streams, equals and hashCode.
        mBytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TypedByteArray that = (TypedByteArray) o;

        if (!Arrays.equals(mBytes, that.mBytes)) {
            return false;
        }
        if (!mMimeType.equals(that.mMimeType)) {
            return false;
        }

        return true;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public int hashCode() {
        int result = mMimeType.hashCode();
        result = 31 * result + Arrays.hashCode(mBytes);
        return result;
    }

    @Override
    public InputStream in() {
        // Each call returns a fresh stream positioned at the start, so the body can be read more
        // than once.
        return new ByteArrayInputStream(mBytes);
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public String mimeType() {
        return mMimeType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }
}
