package reflect.jvm

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.jvm.internal.KTypeImpl
import ol.w_2
import rl.r0_2

/**
 * Returns a [Constructor] instance which can be used to call the constructor which
 * is represented by this object.
 */
@Suppress("UNCHECKED_CAST")
fun <T> KFunction<T>.javaConstructor(): Constructor<T>? =
    r0_2.b(this)?.s()?.b() as? Constructor<T>

/**
 * Returns a [Field] instance which can be used to get the backing field of this property.
 */
fun KProperty<*>.javaField(): Field? =
    r0_2.d(this)?.D()

/**
 * Returns a [Method] instance which can be used to call the getter directly.
 */
fun KProperty<*>.javaGetter(): Method? =
    getter.javaMethod()

/**
 * Returns a [Method] instance which can be used to call the setter directly.
 */
fun KMutableProperty<*>.javaSetter(): Method? =
    setter.javaMethod()

/**
 * Returns a [Method] instance which can be used to call this function.
 */
fun KFunction<*>.javaMethod(): Method? =
    r0_2.b(this)?.s()?.b() as? Method

/**
 * Returns a [Type] instance which corresponds to the generic
 * Java type of this object.
 */
fun KType.javaType(): Type = (this as KTypeImpl).c() ?: w_2.f(this)
