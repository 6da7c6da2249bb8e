package app.random

import platform.DefaultRandomProvider
import java.io.Serializable

/**
 * A generator of random values of primitive types.
 */
public abstract class RandomBase {

    /**
     * The companion delegates every call to the platform default generator.
     */
    public companion object Default : RandomBase(), Serializable {

        private val defaultImpl: RandomBase = DefaultRandomProvider.defaultRandom()

        override fun nextInt(until: Int): Int = defaultImpl.nextInt(until)

        override fun nextLong(): Long = defaultImpl.nextLong()

        override fun nextDouble(): Double = defaultImpl.nextDouble()

        override fun nextDouble(until: Double): Double = defaultImpl.nextDouble(until)

        override fun nextDouble(from: Double, until: Double): Double = defaultImpl.nextDouble(from, until)

    }

    /**
     * Returns a non-negative [Int] random number less than the specified [until] bound from this random number generator.
     *
     * @param until Must be a positive number.
     */
    public abstract fun nextInt(until: Int): Int

    /**
     * Returns a [Long] random number, possibly negative, from this random number generator.
     */
    public abstract fun nextLong(): Long

    /**
     * Returns a non-negative [Double] random number, less than 1, from this random number generator.
     */
    public abstract fun nextDouble(): Double

    /**
     * Returns a non-negative [Double] random number less than the specified [until] bound from this random number generator.
     *
     * @param until Must be a positive number.
     */
    public open fun nextDouble(until: Double): Double {
        // Delegates to the two-bound version, so it gets the same bounds check.
        return nextDouble(0.0, until)
    }

    /**
     * Returns a [Double] random number within the bounds specified by the arguments, from this random number generator.
     *
     * @param from lower inclusive bound for the result.
     * @param until upper exclusive bound for the result. Must be greater than [from] bound.
     */
    public open fun nextDouble(from: Double, until: Double): Double {
        // The bounds are checked before their difference is computed.
        checkRangeBounds(from, until)

        // This can be infinite even when both bounds are finite, for example from
        // -Double.MAX_VALUE until Double.MAX_VALUE.
        val size = until - from

        val result = when {
            size.isInfinite() && from.isFinite() && until.isFinite() -> {
                // The range is too large, so the difference between its bounds exceeds Double.MAX_VALUE.
                // So a random part of half the range is taken and added twice.

                val halfPart = nextDouble() * (until / 2 - from / 2)

                from + halfPart + halfPart
            }
            else -> from + nextDouble() * size
        }

        // Rounding in from + nextDouble() * size can reach until. Returning the largest double
        // below until keeps the upper bound exclusive.
        return if (result >= until) Math.nextAfter(until, Double.NEGATIVE_INFINITY) else result
    }

}
