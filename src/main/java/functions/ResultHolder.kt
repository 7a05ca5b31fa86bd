package functions

/**
 * A [ResultHolder] holds or yields results of type <code>V</code>.
 */
interface ResultHolder<V>
