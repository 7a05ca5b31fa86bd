package functions

/**
 * A [ResultFunction] is a [VarargFunction].
 */
interface ResultFunction<R> : VarargFunction<R>
