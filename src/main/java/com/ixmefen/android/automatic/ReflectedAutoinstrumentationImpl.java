package com.ixmefen.android.automatic;

/**
 * Automatic instrumentation for a library view or object, loaded by class name only when that
 * library is present.
 */
public interface ReflectedAutoinstrumentationImpl {
    /**
     * @return true when the object was of the handled kind and is now instrumented
     */
    boolean instrument(Object object);
}
