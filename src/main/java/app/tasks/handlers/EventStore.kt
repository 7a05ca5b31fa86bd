package app.tasks.handlers

/**
 * The store of events waiting for upload.
 */
class EventStore {
    /**
     * One step run against the store.
     */
    fun interface Operation {
        fun apply(input: Any?): Any?
    }
}
