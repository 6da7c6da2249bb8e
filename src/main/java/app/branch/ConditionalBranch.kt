package app.branch

abstract class ConditionalBranch<InputType, OutputType> {

    abstract fun check(input: InputType): Boolean
    lateinit var onTrue: (InputType) -> OutputType
    lateinit var onFalse: (InputType) -> OutputType

    fun setCallbacks( onTrueCallback: (InputType) -> OutputType, onFalseCallback: (InputType) -> OutputType ) {
        this.onTrue = onTrueCallback
        this.onFalse = onFalseCallback
    }

    /**
     * Both callbacks must be set through setCallbacks first; dispatching earlier throws
     * UninitializedPropertyAccessException on the lateinit field.
     */
    fun dispatch( input: InputType ): OutputType = if ( check( input ) ) onTrue( input ) else onFalse( input )
}
