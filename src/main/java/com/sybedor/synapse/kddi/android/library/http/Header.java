/*
 * Immutable name/value pair for an HTTP header, with value-based equality so headers can be
 * compared or used as hash keys.
 */
package com.sybedor.synapse.kddi.android.library.http;

/**
 * HTTP header.
 */
public class Header {
    private final String mName;
    private final String mValue;

    public Header(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Header header = (Header) o;

        // Null-safe comparison: two null names match, and a null name never matches a non-null
        // one; values follow the same rule.
        if (mName != null ? !mName.equals(header.mName) : header.mName != null) {
            return false;
        }
        if (mValue != null ? !mValue.equals(header.mValue) : header.mValue != null) {
            return false;
        }

        return true;
    }

    /**
     * Get header name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Get header value.
     */
    public String getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination, where a null name or value contributes 0,
        // which keeps it consistent with equals.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Header{" +
                "mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
