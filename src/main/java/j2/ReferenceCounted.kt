package j2

import java.io.IOException

/**
 * Each share() must be matched by one release(); only the last release() reports true.
 */
public interface ReferenceCounted {
    /**
     * Decrement the reference count successfully returning whether the object has
     * been fully released.
     *
     * @return true if the object has been fully released
     */
    @Throws(IOException::class)
    public fun release(): Boolean

    /**
     * Increment the reference count.
     *
     * @throws IllegalStateException if the the object has already been fully
     *                               released.
     */
    public fun share()
}
