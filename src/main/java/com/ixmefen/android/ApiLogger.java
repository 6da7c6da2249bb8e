/*
 * Proxies an API so that each call is passed to the shared logger before it is forwarded to the
 * real object. Exceptions from the target are not caught here.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ApiLogger<T> implements InvocationHandler {
    /**
     * This per-thread flag stops calls made on the same thread while one call is being logged from
     * being logged again.
     */
    private final ThreadLocal<Boolean> isCurrentlyLogging = new ThreadLocal<Boolean>() {
        @Override
        public Boolean initialValue() {
            return false;
        }
    };

    private final T api;

    private ApiLogger(T api) {
        this.api = api;
    }

    @NonNull
    public static <T> T create(T api, Class<?>... apis) {
        return (T) Proxy.newProxyInstance(
                ApiLogger.class.getClassLoader(),
                apis,
                new ApiLogger<>(api));
    }

    @Override
    public Object invoke(Object proxy, @NonNull Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        boolean recursive = isCurrentlyLogging.get();
        try {
            // Getters and isNonNull are forwarded without being logged, as are all calls while
            // logging is disabled.
            if (!recursive && Celebrus.getLogger().isLoggingEnabled() && !method.getName().startsWith("get") && !"isNonNull".equals(method.getName())) {
                isCurrentlyLogging.set(true);
                Celebrus.getLogger().logApiCall(Utils.getApiCallMsg(method.getName(), args));
            }
            return method.invoke(api, args);
        } finally {
            // Only the outermost call clears the flag, so nested calls leave it set until that
            // call finishes.
            if (!recursive) {
                isCurrentlyLogging.set(false);
            }
        }
    }
}
