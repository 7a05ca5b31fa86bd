/*
 * A cursor callback for the event store that turns each row of an events query into a
 * PersistedEvent. Every event goes into the shared events list under one transportContext. Columns
 * are read by position: 0 is the id, 1 the transport name, 2 the event time, 3 the uptime, 4 the
 * encoding, 5 the inline payload, 6 the optional code and 7 the inline flag. When the flag is
 * zero, the payload is rebuilt from event_payloads through the store's database.
 */
package eventrows;

import android.database.Cursor;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.tasks.handlers.EventStore;

/**
 * Reads the rows of the events table (id, transport name, times, payload encoding, payload, code,
 * inline) into events of one transport context.
 */
public final class EventRowReader implements EventStore.Operation {
    public final EventStore store;
    /**
     * apply appends to this list in cursor order and never removes from or clears it.
     */
    public final List<PersistedEvent> events;
    public final TransportContext transportContext;

    public EventRowReader(EventStore store, List<PersistedEvent> events, TransportContext transportContext) {
        this.store = store;
        this.events = events;
        this.transportContext = transportContext;
    }

    @Override
    public Object apply(Object obj) {
        // The cursor is read from its current position to its end and is not closed here.
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            EventInternal.Builder builder = EventInternal.builder()
                    .setTransportName(cursor.getString(1))
                    .setEventMillis(cursor.getLong(2))
                    .setUptimeMillis(cursor.getLong(3));
            // A payload that did not fit in the row is stored in parts in event_payloads.
            byte[] payload = cursor.getInt(7) != 0 ? cursor.getBlob(5) : readPayload(id);
            builder.setEncodedPayload(new EncodedPayload(Encoding.of(cursor.getString(4)), payload));
            // A null code column leaves the code unset rather than setting it to zero.
            if (!cursor.isNull(6)) {
                builder.setCode(cursor.getInt(6));
            }
            events.add(PersistedEvent.create(id, transportContext, builder.build()));
        }
        // Results reach the caller only through events, so this always returns null.
        return null;
    }

    private byte[] readPayload(long eventId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Parts come back sorted by sequence_num, so writing them one after another restores the
        // payload's byte order. try-with-resources closes this second cursor.
        try (Cursor parts = store.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num")) {
            while (parts.moveToNext()) {
                bytes.write(parts.getBlob(0), 0, parts.getBlob(0).length);
            }
        }
        // If no parts match, this is an empty array, not null.
        return bytes.toByteArray();
    }
}
