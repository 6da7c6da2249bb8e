package com.ixmefen.android;

/**
 * An API that may stand as its own null instance: callers ask isNonNull() instead of comparing
 * with null.
 */
public interface NullObject {
    boolean isNonNull();
}
