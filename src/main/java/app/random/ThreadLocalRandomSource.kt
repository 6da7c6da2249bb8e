package app.random

import java.util.Random

/**
 * Random number generator source that supplies a distinct [java.util.Random] for each [java.lang.Thread].
 */
internal class ThreadLocalRandomSource: AbstractRandom() {

    private val threadRandom = RandomThreadLocal()

    override fun getRandom(): Random = threadRandom.get()

    private class RandomThreadLocal: ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
