package app.widget.data

// Supplies a new empty HashMap.
class CacheMapFactory : () -> HashMap<Any, Any> {
    /**
     * Returns a new map on every call, so no two callers share one.
     */
    override fun invoke(): HashMap<Any, Any> = HashMap()
}
