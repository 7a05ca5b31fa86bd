package app.tasks.handlers

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping

/**
 * The store of events waiting for upload, over [database].
 */
class EventStore(private val database: SQLiteDatabase) {
    /**
     * One step run against the store.
     */
    fun interface Operation {
        fun apply(input: Any?): Any?
    }

    /**
     * The store's settings: at most loadBatchSize events load per batch.
     */
    class Config(val loadBatchSize: Int)

    /**
     * One metadata entry of a stored event.
     */
    class MetadataEntry(@JvmField val key: String, @JvmField val value: String)

    @JvmField
    val config = Config(200)

    fun getDatabase(): SQLiteDatabase = database

    /**
     * The row id of a stored transport context (backend and priority), or null when none is stored.
     */
    fun getTransportContextId(db: SQLiteDatabase, context: TransportContext): Long? =
        db.rawQuery(
            "SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
            arrayOf(context.backendName, PriorityMapping.toInt(context.priority).toString())
        ).use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else null }

    companion object {
        /**
         * Runs [operation] over [cursor] and closes the cursor.
         */
        @JvmStatic
        fun readCursor(cursor: Cursor, operation: Operation): Any? = cursor.use { operation.apply(it) }
    }
}
