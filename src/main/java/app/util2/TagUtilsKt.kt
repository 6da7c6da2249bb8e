package app.util2

// Keeps at most 23 characters of the class name.
@PublishedApi
internal fun Any.tagOf(): String = when {
    // Named classes keep the start of the simple name, e.g. the first 23 characters.
    javaClass.isAnonymousClass.not() ->
        javaClass.simpleName.let { if (it.length > 23) it.substring(0, 23) else it }

    else ->
        javaClass.name.let {
            // Anonymous classes have no simple name, so the end of the full name is kept instead.
            if (it.length>23) {
                it.substring(it.length - 23, it.length)
            }else{
                it
            }
        }
}

/** The same tag for [owner]; most callers name the owner as the argument. */
@JvmName("tagOfOwner")
fun tagOf(owner: Any): String = owner.tagOf()
