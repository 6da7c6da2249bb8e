package di;

import javax.inject.Provider;

/** A provider that obtains its value from a delegate once and caches it, using double-checked locking. */
public final class DoubleCheckProvider<T> implements Provider<T> {

    /**
     * A private sentinel, distinct from any delegate result, so a cached null still counts as
     * initialised.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Provider<T> provider;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheckProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock because another thread may have filled it while this
                // one waited.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // If provider.get() reaches this get() again on the same thread, the reentrant
                    // lock lets it in and it may store a value first; reentrantCheck compares
                    // against it.
                    instance = reentrantCheck(instance, result);

                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    provider = null;
                }
            }
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNonNull(delegate);
        // An already double-checked provider is returned as is instead of adding a second lock and
        // cache.
        return (delegate instanceof DoubleCheckProvider)
                ? delegate
                : (Provider<T>) new DoubleCheckProvider<T>(delegate);
    }

    /**
     * Returns the new instance, or throws if a recursive call to the delegate already stored a
     * different one.
     */
    @SuppressWarnings("unchecked")
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        boolean scoped = currentInstance != UNINITIALIZED;

        if (scoped && currentInstance != newInstance) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentInstance
                            + " & "
                            + newInstance
                            + ". This is likely due to a circular dependency.");
        }

        return newInstance;
    }
}
