/*
 * Carries the settings for turning a Java type into a type: its usage, flexibility, rawness,
 * whether it sits in an annotation parameter, the type parameters already visited and a default
 * type. Each with-method returns a changed copy, so an instance itself is never mutated. Equality
 * and hash code leave out the visited type parameters, so two copies that differ only in that set
 * compare equal.
 */
package app.javatypes

import model.TypeParameter
import types.SimpleType
import types.TypeAttributes
import types.TypeUsage

data class JavaTypeAttributes(
        override val howThisTypeIsUsed: TypeUsage,
        val flexibility: TypeFlexibility = TypeFlexibility.INFLEXIBLE,
        val isRaw: Boolean = false,
        val isForAnnotationParameter: Boolean = false,
        override val visitedTypeParameters: Set<TypeParameter>? = null,
        override val defaultType: SimpleType? = null
) : TypeAttributes(howThisTypeIsUsed, visitedTypeParameters, defaultType) {

    fun withRaw(isRaw: Boolean): JavaTypeAttributes = copy(isRaw = isRaw)

    override fun withDefaultType(type: SimpleType?): JavaTypeAttributes = copy(defaultType = type)

    fun withFlexibility(flexibility: TypeFlexibility): JavaTypeAttributes = copy(flexibility = flexibility)

    /**
     * Adds to the visited set, or starts a one-element set when it is null. The set + operator
     * builds a new set and does not mutate the receiver's set.
     */
    override fun withNewVisitedTypeParameter(typeParameter: TypeParameter): JavaTypeAttributes =
        copy(
            visitedTypeParameters = if (visitedTypeParameters != null) visitedTypeParameters + typeParameter
            else setOf(typeParameter)
        )

    // The visited type parameters take no part in equality.
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.defaultType == defaultType &&
                other.howThisTypeIsUsed == howThisTypeIsUsed &&
                other.flexibility == flexibility &&
                other.isRaw == isRaw &&
                other.isForAnnotationParameter == isForAnnotationParameter
    }

    /**
     * Mixes the same five fields as equals and skips the visited set, so equal objects hash alike.
     * Each step adds 31*result plus the field hash, which gives result*32 + hash. A null default
     * type starts the sum at 0.
     */
    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (isRaw) 1 else 0
        result += 31 * result + if (isForAnnotationParameter) 1 else 0
        return result
    }
}
