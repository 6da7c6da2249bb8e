/*
 * Checks a thrown exception against one exception type and, when it matches, lets its evaluator
 * pick a RetryResult.
 */
package app.retry

import kotlin.reflect.KClass
import kotlin.reflect.safeCast

class ExceptionMatcher<T : Throwable>(val clazz: KClass<T>, val evaluator: (T) -> RetryResult) {
    fun match(ex: Throwable): RetryResult? {
        val target = clazz.safeCast(ex)
        // safeCast also accepts subclasses of clazz. A null return means "not my type", so a
        // caller can move on to another matcher.
        return if (target != null) evaluator(target) else null
    }

    companion object
}
