@file:JvmName("MathHelpers")
@file:JvmMultifileClass

package app.math

/**
 * Returns the sign of this integer number.
 *
 * @return
 * - `-1` if this number is less than zero
 * - `0` if this number is zero
 * - `1` if this number is greater than zero
 */
public inline val Int.sign: Int get() = Integer.signum(this)

/**
 * Returns the sign of this long number.
 *
 * @return
 * - `-1` if this number is less than zero
 * - `0` if this number is zero
 * - `1` if this number is greater than zero
 */
public inline val Long.sign: Int get() = java.lang.Long.signum(this)

/**
 * Returns the closest [Int] value from this [Double] value.
 * Ties are rounded up, to the value closest to positive infinity.
 * If the receiver is less than [Int.MIN_VALUE] (including negative infinity),
 * it returns [Int.MIN_VALUE].
 * If it is greater than [Int.MAX_VALUE] (including positive infinity),
 * it returns [Int.MAX_VALUE].
 *
 * @throws IllegalArgumentException if the receiver is NaN.
 */
public fun Double.roundToInt(): Int = when {
    // Checked first: every comparison with NaN is false, and Math.round would turn NaN into 0.
    this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    // Clamped before converting, since Math.round returns a Long and toInt keeps only the low 32
    // bits: 3e9 would become -1294967296.
    this > Int.MAX_VALUE -> Int.MAX_VALUE
    this < Int.MIN_VALUE -> Int.MIN_VALUE
    else -> Math.round(this).toInt()
}

/**
 * Returns the closest [Int] value from this [Float] value.
 * Ties are rounded up, to the value closest to positive infinity.
 * If the receiver is less than [Int.MIN_VALUE] (including negative infinity),
 * it returns [Int.MIN_VALUE].
 * If it is greater than [Int.MAX_VALUE] (including positive infinity),
 * it returns [Int.MAX_VALUE].
 *
 * @throws IllegalArgumentException if the receiver is NaN.
 */
public inline fun Float.roundToInt(): Int = when {
    // Math.round(Float) already returns an Int and saturates at the Int bounds, so no clamping is
    // needed.
    this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    else -> Math.round(this)
}

/**
 * Returns the closest [Long] value to this [Double] value.
 * Ties are rounded up, to the value closest to positive infinity.
 * If it is lower than [Long.MIN_VALUE] (including negative infinity),
 * it returns [Long.MIN_VALUE].
 * If it is greater than [Long.MAX_VALUE] (including positive infinity),
 * it returns [Long.MAX_VALUE].
 *
 * @throws IllegalArgumentException if the receiver is NaN.
 */
public fun Double.roundToLong(): Long = when {
    // Math.round(Double) returns a Long and saturates at the Long bounds, infinities included.
    this.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
    else -> Math.round(this)
}

/**
 * Returns the closest [Long] value to this [Float] value.
 * Ties are rounded up, to the value closest to positive infinity.
 * If it is lower than [Long.MIN_VALUE] (including negative infinity),
 * it returns [Long.MIN_VALUE].
 * If it is greater than [Long.MAX_VALUE] (including positive infinity),
 * it returns [Long.MAX_VALUE].
 *
 * @throws IllegalArgumentException if the receiver is NaN.
 */
public inline fun Float.roundToLong(): Long = toDouble().roundToLong()
