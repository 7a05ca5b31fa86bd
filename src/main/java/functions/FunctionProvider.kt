package functions

/**
 *
 * A [FunctionProvider] is an object encapsulating or
 * providing access to a [ProvidedFunction].
 *
 */
interface FunctionProvider<T, V> : ResultHolder<V>, (T) -> V {
    /**
     * A [ProvidedFunction] is a [ResultFunction]
     * that is also a function from <code>T</code> to <code>V</code>.
     */
    interface ProvidedFunction<T, V> : ResultFunction<V>, (T) -> V

    /**
     * Returns the [executable function][ProvidedFunction]
     * encapsulated by or provided by this
     * [FunctionProvider].
     */
    val function: ProvidedFunction<T, V>
}
