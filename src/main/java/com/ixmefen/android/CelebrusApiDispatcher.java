/*
 * Forwards each void call on the data API proxy to each started CSA, marketing first and then
 * legitimate interest, or to a null instance when neither is started. It reads both slots from
 * Celebrus on every call.
 */
package com.ixmefen.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Dispatches void data API calls to every started CSA, or to a null instance when none is started.
 */
public class CelebrusApiDispatcher implements InvocationHandler {

    /**
     * Target used when neither slot is filled.
     */
    private static final CelebrusApi NULL_API = ApiNullInstance.create(CelebrusPrivateApi.class);

    private CelebrusApiDispatcher() {
        super();
    }

    @NonNull
    public static CelebrusPrivateApi create() {
        return (CelebrusPrivateApi) Proxy.newProxyInstance( CelebrusPrivateApi.class.getClassLoader(), new Class<?>[]{ CelebrusPrivateApi.class }, new CelebrusApiDispatcher() );
    }

    @Override
    @Nullable
    public Object invoke(Object proxy, @NonNull Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        final Class<?> methodReturnType = method.getReturnType();

        // The handler answers Object methods itself: equals by identity, hashCode by identity
        // hash, and toString as the interface name plus the hex hash.
        if ( Object.class == method.getDeclaringClass() ) {
            if ( "equals".equals( method.getName() ) ) {
                return proxy == args[0];
            }
            if ( "hashCode".equals( method.getName() ) ) {
                return System.identityHashCode( proxy );
            }
            return CelebrusPrivateApi.class.getName() + "@" + Integer.toHexString( System.identityHashCode( proxy ) );
        }

        if ( void.class == methodReturnType ) {
            final NullObject csaApi = Celebrus.getCsaApi();
            final NullObject leginterestCsaApi = Celebrus.getLegitimateInterestCsaApi();

            boolean noneInstance = true;

            if ( csaApi.isNonNull() || leginterestCsaApi.isNonNull() ) {
                noneInstance = false;

                if ( csaApi.isNonNull() ) {
                    // method.invoke needs each target to be an instance of the method's declaring
                    // interface; an exception from a target arrives wrapped in
                    // InvocationTargetException and skips the second call.
                    method.invoke( csaApi, args );
                }

                if (leginterestCsaApi.isNonNull()) {
                    method.invoke( leginterestCsaApi, args );
                }
            }

            if ( noneInstance ) {
                method.invoke( NULL_API, args );
            }
        }
        else {
            // Only void methods are forwarded, and the handler returns null for them.
            throw new IllegalArgumentException( "Cannot support non-void data API method=" + method + "; return=" + methodReturnType );
        }

        return null;
    }
}
