package functions

/**
 * A <code>VarargFunction</code> is a function taking a variable
 * number of arguments and yielding a result of type <code>R</code>.
 *
 * @see VarargFunction.invoke
 * @param <R> the result type
 */
interface VarargFunction<R> {

    /**
     * Applies this function to the given variable number of
     * arguments.
     *
     * @return the function result
     */
    operator fun invoke(vararg args: Any?): R
}
