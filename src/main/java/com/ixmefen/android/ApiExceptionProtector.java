/*
 * Wraps an object in a dynamic proxy for the given interfaces, so each call is forwarded to it.
 * Any exception from the call is reported to Utils.handleThrowable and does not reach the caller.
 * The call then returns the zero value for its primitive return type, or null otherwise.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ApiExceptionProtector implements InvocationHandler {
    private final Object api;

    private ApiExceptionProtector(Object api) {
        this.api = api;
    }

    @NonNull
    public static <T> T create(T api, Class<?>... apis) {
        // api must implement every interface in apis. If it does not, method.invoke throws
        // IllegalArgumentException, which is caught and turned into a default value.
        return (T) Proxy.newProxyInstance(
                ApiExceptionProtector.class.getClassLoader(),
                apis,
                new ApiExceptionProtector(api));
    }

    @Nullable
    private static Object getDefaultValueForMethod(@NonNull Method method) {
        Class<?> returnType = method.getReturnType();
        try {
            if (returnType.isPrimitive()) {
                // A new one-element array holds the zero value of the primitive type.
                return Array.get(Array.newInstance(returnType, 1), 0);
            }
        } catch (Throwable t) {
            // void has no default value.
        }
        return null;
    }

    @Nullable
    @Override
    public Object invoke(Object proxy, @NonNull Method method, Object[] args) {
        try {
            // InvocationTargetException wraps what the target threw, so its cause is reported when
            // there is one.
            return method.invoke(api, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                Utils.handleThrowable(e.getCause());
            } else {
                Utils.handleThrowable(e);
            }
        } catch (Throwable t) {
            Utils.handleThrowable(t);
        }
        // For example, a failed int method returns 0, a boolean method false, and an object or
        // void method null.
        return getDefaultValueForMethod(method);
    }
}
