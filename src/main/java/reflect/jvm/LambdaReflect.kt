package reflect.jvm

import kn.v_2
import kotlin.reflect.KFunction
import rl.j_2
import rl.r0_2
import rl.s_2
import tm.g_2
import vm.e_2
import vm.i_2

/**
 * Returns a [KFunction] instance for this lambda, built from the Kotlin metadata of its class.
 *
 * Returns null if the class has no [Metadata] annotation or its `d1` is empty.
 */
@Suppress("UNCHECKED_CAST")
fun <R> Function<R>.functionFromLambda(): KFunction<R>? {
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null
    if (metadata.d1.isEmpty()) return null
    // d1 and d2 are decoded together to produce the name resolver and function proto used below.
    val (nameResolver, proto) = i_2.j(metadata.d1, metadata.d2)
    val metadataVersion = metadata.mv.run { e_2(this, metadata.xi and 0x8 != 0) }
    val typeTable = g_2(proto.typeTable)
    val descriptor = r0_2.h(
        javaClass, proto, nameResolver, typeTable, metadataVersion, v_2::loadFunction)
    // This cast is unchecked: R is never compared with the lambda's real return type.
    return s_2(j_2.d, descriptor) as KFunction<R>
}
