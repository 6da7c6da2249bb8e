package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stands in for an API that has not been initialized.
 * <p>
 * Calls on it are reported as not initialized and return default values.
 */
public class ApiNullInstance implements InvocationHandler {

    private ApiNullInstance() {}

    /**
     * Create a null instance of any API, so that an instance is always present.
     *
     * @param api the api interfaces
     * @param <T> the type of the interface
     * @return a new instance of the interface.
     */
    @NonNull
    public static <T> T create(Class<?>... api) {
        // The interfaces must be visible from this class loader, or Proxy throws
        // IllegalArgumentException.
        return (T) Proxy.newProxyInstance(
                ApiLogger.class.getClassLoader(),
                api,
                new ApiNullInstance());
    }

    @Nullable
    private static Object getDefaultValueForMethod(@NonNull final Method method) {
        // Numeric primitives get -1 rather than 0, so an int result reads -1 here. Boolean gives
        // false and char gives '\0'. Void and reference types give null.
        final Class<?> returnType = method.getReturnType();
        try {
            if (returnType.isPrimitive()) {
                if (returnType == boolean.class) {
                    return false;
                } else if (returnType == char.class) {
                    return '\0';
                } else if (returnType == byte.class) {
                    return (byte) -1;
                } else if (returnType == short.class) {
                    return (short) -1;
                } else if (returnType == int.class) {
                    return (int) -1;
                } else if (returnType == long.class) {
                    return (long) -1;
                } else if (returnType == float.class) {
                    return (float) -1;
                } else if (returnType == double.class) {
                    return (double) -1;
                }
            }
        } catch (final Throwable t) {
        }
        return null;
    }

    @Nullable
    @Override
    public Object invoke(final Object proxy, @NonNull final Method method, final Object[] args) {
        try {
            // isNonNull is not reported as a call on an uninitialized API. If it returns boolean,
            // it gets false like every boolean method.
            if (!"isNonNull".equals(method.getName())) {
                Celebrus.getLogger().logNotInitialized(method);
            }
        } catch (final Throwable t) {
            // A failing logger is reported, and the default value is still returned.
            Utils.handleThrowable(t);
        }
        return getDefaultValueForMethod(method);
    }
}
