/*
 * Pairs a subclass's yes/no check with two stored callbacks, so that dispatching or invoking the
 * branch runs exactly one of them on the same input and returns its result.
 */
package app.branch

abstract class ConditionalBranch<InputType, OutputType> {

    abstract fun check(input: InputType): Boolean
    /**
     * Both callbacks are lateinit, so setCallbacks must run before dispatch; otherwise reading the
     * unset callback throws UninitializedPropertyAccessException.
     */
    lateinit var onTrue: (InputType) -> OutputType
    lateinit var onFalse: (InputType) -> OutputType

    fun setCallbacks( doIfTrue: (InputType) -> OutputType, doIfFalse: (InputType) -> OutputType ) {
        this.onTrue = doIfTrue
        this.onFalse = doIfFalse
    }

    fun dispatch( input: InputType ): OutputType = if ( check( input ) ) onTrue( input ) else onFalse( input )

    operator fun invoke( input: InputType ): OutputType = dispatch( input )
}
