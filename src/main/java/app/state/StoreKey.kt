package app.state

/**
 * A key of a [ValueStore]; T is the type of the value kept under it. Keys are equal by name.
 */
data class StoreKey<T>(val name: String)
