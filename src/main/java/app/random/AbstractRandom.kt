package app.random

import java.util.Random

/**
 * Implements a [RandomBase] by forwarding the basic generation methods to the [Random] returned by [getRandom].
 */
internal abstract class AbstractRandom : RandomBase() {
    override fun nextInt(until: Int): Int {
        return getRandom().nextInt(until)
    }

    override fun nextLong(): Long {
        return getRandom().nextLong()
    }

    override fun nextDouble(): Double {
        return getRandom().nextDouble()
    }

    internal abstract fun getRandom(): Random
}
