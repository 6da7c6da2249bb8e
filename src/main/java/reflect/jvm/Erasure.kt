package reflect.jvm

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import xl.e_2
import xl.f

/**
 * Returns the JVM erasure of this classifier: the class itself, or for a type parameter
 * the erasure of its first bound that is a class other than an interface or annotation
 * class, else of its first bound, else [Any].
 */
fun KClassifier.jvmErasure(): KClass<*> = when (this) {
    is KClass<*> -> this
    is KTypeParameter -> {
        val bounds = upperBounds
        // A class bound is preferred over an interface or annotation bound. Example: <T> where T :
        // Comparable<T>, T : Number erases to Number.
        val representativeBound = bounds.firstOrNull {
            // Any bound that is not a KTypeImpl makes this cast throw ClassCastException.
            val classDescriptor = (it as KTypeImpl).i().J0().n() as? e_2
            classDescriptor != null && classDescriptor.f() != f.INTERFACE && classDescriptor.f() != f.ANNOTATION_CLASS
        } ?: bounds.firstOrNull()
        // With no bounds the result is Any. A bound that is another type parameter recurses into
        // that parameter's erasure.
        representativeBound?.jvmErasure() ?: Any::class
    }
    else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
}

/**
 * Returns the JVM erasure of this type's classifier.
 *
 * @see jvmErasure
 */
fun KType.jvmErasure(): KClass<*>
        = (this.classifier
        ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
                ).jvmErasure()
