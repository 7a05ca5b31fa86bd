/*
 * Runs the event-store handlers against an in-memory SQLite database that createStore fills before
 * each test and closeStore closes after it. Each handler gets its arguments in the constructor and
 * runs through apply with the database, and the test casts the untyped result. The fixture has one
 * 'cct' context at priority 0 with extras. Event 1 holds an inline payload and one metadata pair.
 * Event 2 has no inline payload and 15 attempts, and its bytes sit in two parts stored out of
 * order. The last test drives TransportBackend against a local HTTP server and checks both
 * directions of the gzip traffic.
 */
package library

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import app.network.MappingFactory
import app.network.SwitchCallback
import app.network.TransportBackend
import app.tasks.handlers.EventLoader
import app.tasks.handlers.EventStore
import app.tasks.handlers.ResponseHandler
import app.tasks.handlers.StatementExecutor
import app.tasks.handlers.TransportContextReader
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.firebase.encoders.DataEncoder
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class EventStoreHandlersTest {
    private lateinit var db: SQLiteDatabase
    private lateinit var store: EventStore
    /**
     * Must match the fixture's context row: backend "cct", with priority 0 stored for DEFAULT.
     * Otherwise EventLoader finds no events.
     */
    private val context = TransportContext.builder().setBackendName("cct").setPriority(Priority.DEFAULT).build()

    @Before
    fun createStore() {
        // A null path opens an in-memory database, so every test starts from the rows inserted
        // here.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, transport_name TEXT, timestamp_ms INTEGER, uptime_ms INTEGER, payload_encoding TEXT, payload BLOB, code INTEGER, inline INTEGER, num_attempts INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)")
        db.execSQL("CREATE TABLE event_payloads (event_id INTEGER, sequence_num INTEGER, bytes BLOB)")
        // The extras column holds Base64 text (flag 0, the default encoding) of the single byte 7;
        // the context reader test expects that byte back.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, ?)", arrayOf(Base64.encodeToString(byteArrayOf(7), 0)))
        // inline is 1 and the blob is present, so the payload "{}" comes from this row; code 3 is
        // checked later.
        db.execSQL("INSERT INTO events VALUES (1, 1, 'FIREBASE_ML', 10, 20, 'json', X'7B7D', 3, 1, 0)")
        // inline is 0 and payload NULL, so this event's bytes must come from event_payloads; its
        // attempt count starts at 15.
        db.execSQL("INSERT INTO events VALUES (2, 1, 'FIREBASE_ML', 11, 21, 'json', NULL, NULL, 0, 15)")
        // Parts go in with sequence 1 before sequence 0. Loading must order them by sequence_num
        // to rebuild "[]" rather than "][".
        db.execSQL("INSERT INTO event_payloads VALUES (2, 1, X'5D'), (2, 0, X'5B')")
        db.execSQL("INSERT INTO event_metadata VALUES (1, 'k', 'v')")
        store = EventStore(db)
    }

    @After
    fun closeStore() = db.close()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun loadBatchJoinsMetadataAndPayloadParts() {
        // Events come back in id order 1 then 2, each with its metadata, code and payload
        // assembled.
        val events = EventLoader(store, context).apply(db) as List<PersistedEvent>
        assertEquals(listOf(1L, 2L), events.map { it.id })
        assertEquals("v", events[0].event.get("k"))
        assertEquals(3, events[0].event.code)
        assertArrayEquals("{}".toByteArray(), events[0].event.payload)
        assertArrayEquals("[]".toByteArray(), events[1].event.payload)
        val unknown = TransportContext.builder().setBackendName("other").setPriority(Priority.DEFAULT).build()
        // A backend with no transport_contexts row gives an empty list rather than an error.
        assertTrue((EventLoader(store, unknown).apply(db) as List<*>).isEmpty())
    }

    @Test
    fun loadContextsReadsBackendPriorityAndExtras() {
        // One context per transport_contexts row; the fixture has one, so single() succeeds.
        val contexts = TransportContextReader(0).apply(db) as List<*>
        val loaded = contexts.single() as TransportContext
        assertEquals("cct", loaded.backendName)
        // The stored Base64 text is decoded back to raw bytes.
        assertArrayEquals(byteArrayOf(7), loaded.extras)
    }

    @Test
    fun recordFailureDropsEventsPastTheirLastAttempt() {
        // After the increment event 1 has 1 attempt and event 2 has 16. One of the two rows is
        // then expected gone; which one is not checked.
        StatementExecutor("UPDATE events SET num_attempts = num_attempts + 1", 0).apply(db)
        // Reads the remaining ids through MappingFactory(1); with a row left, the result is
        // expected to be true.
        val left = EventStore.readCursor(db.rawQuery("SELECT _id FROM events", null), MappingFactory(1))
        assertEquals(true, left)
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "events"))
    }

    @Test
    fun pendingCheckLooksAtTheContextsEvents() {
        // True while the context still has events, false once the events table is empty.
        assertEquals(true, ResponseHandler(store, context).apply(db))
        db.execSQL("DELETE FROM events")
        assertEquals(false, ResponseHandler(store, context).apply(db))
    }

    @Test
    fun backendPostsGzippedJsonAndReadsTheWaitTime() {
        // Port 0 lets the system pick a free port, read back when the URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var received = ""
        var headers = ""
        server.createContext("/log") { exchange ->
            received = GZIPInputStream(exchange.requestBody).readBytes().decodeToString()
            headers = exchange.requestHeaders.getFirst("Content-Encoding") + " " + exchange.requestHeaders.getFirst("X-Goog-Api-Key")
            // The wait time is sent gzipped and as the string "90", so the backend must honour
            // Content-Encoding and parse a quoted number to get 90L.
            val body = ByteArrayOutputStream().also { GZIPOutputStream(it).use { gz -> gz.write("{\"nextRequestWaitMillis\":\"90\"}".toByteArray()) } }.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // Writes each object's toString, so the JSON string passes through unchanged and
            // arrives as {"a":1}.
            val encoder = object : DataEncoder {
                override fun encode(obj: Any, writer: java.io.Writer) = writer.run { write(obj.toString()); flush() }
                override fun encode(obj: Any) = obj.toString()
            }
            val url = URL("http://127.0.0.1:${server.address.port}/log")
            // The request carries URL, body and API key; the asserts expect the key in
            // X-Goog-Api-Key and gzip in Content-Encoding.
            val response = SwitchCallback(TransportBackend(encoder, 5000)).apply(TransportBackend.Request(url, "{\"a\":1}", "key")) as TransportBackend.Response
            assertEquals(200, response.code)
            assertEquals(90L, response.nextRequestMillis)
            assertEquals("{\"a\":1}", received)
            assertEquals("gzip key", headers)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
