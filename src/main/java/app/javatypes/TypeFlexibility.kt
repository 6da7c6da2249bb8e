/*
 * Names the flexibility given to a Java type; JavaTypeAttributes defaults to INFLEXIBLE.
 */
package app.javatypes

enum class TypeFlexibility {
    INFLEXIBLE, FLEXIBLE_UPPER_BOUND, FLEXIBLE_LOWER_BOUND
}
