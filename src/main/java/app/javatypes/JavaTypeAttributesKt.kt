/*
 * Builds attributes for this usage with INFLEXIBLE flexibility and no default type. A given type
 * parameter starts the visited set; without one, the set stays null.
 */
package app.javatypes

import model.TypeParameter
import types.TypeUsage

fun TypeUsage.createJavaTypeAttributes(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    typeParameter: TypeParameter? = null
): JavaTypeAttributes =
    JavaTypeAttributes(
            this,
            isRaw = isRaw,
            isForAnnotationParameter = isForAnnotationParameter,
            visitedTypeParameters = typeParameter?.let { setOf(typeParameter) }
    )
