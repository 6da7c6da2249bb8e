package reflect.jvm

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import rl.r0_2

/**
 * Returns `true` if none of the Java members behind this callable (field, accessors,
 * methods and constructor) is inaccessible; members that don't exist are not checked.
 *
 * Throws [UnsupportedOperationException] for callables of an unknown kind.
 */
val KCallable<*>.isAccessible: Boolean
    get() = when (this) {
        is KMutableProperty<*> ->
            (javaField()?.isAccessible ?: true) &&
                (javaGetter()?.isAccessible ?: true) &&
                (javaSetter()?.isAccessible ?: true)
        is KProperty<*> ->
            (javaField()?.isAccessible ?: true) &&
                (javaGetter()?.isAccessible ?: true)
        is KProperty.Getter<*> ->
            (property.javaField()?.isAccessible ?: true) &&
                (javaMethod()?.isAccessible ?: true)
        is KMutableProperty.Setter<*> ->
            (property.javaField()?.isAccessible ?: true) &&
                (javaMethod()?.isAccessible ?: true)
        is KFunction<*> -> {
            (javaMethod()?.isAccessible ?: true) &&
                ((r0_2.b(this)?.u()?.b() as? AccessibleObject)?.isAccessible ?: true) &&
                (javaConstructor()?.isAccessible ?: true)
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${javaClass})")
    }
