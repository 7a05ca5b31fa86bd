/*
 * A cursor callback that groups event_metadata rows by event id into the caller's map. Each
 * event's set is created the first time its id appears.
 */
package metadatarows;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.tasks.handlers.EventStore;

/**
 * Reads the rows of event_metadata (event id, name, value) into a map from event id to its entries.
 */
public final class MetadataRowReader implements EventStore.Operation {
    public final Map<Long, Set<EventStore.MetadataEntry>> entries;

    public MetadataRowReader(Map<Long, Set<EventStore.MetadataEntry>> entries) {
        this.entries = entries;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            // Sets already in the map are added to, not replaced, so calling apply again on the
            // same map accumulates entries.
            Set<EventStore.MetadataEntry> set = entries.get(eventId);
            if (set == null) {
                set = new HashSet<>();
                entries.put(eventId, set);
            }
            set.add(new EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        // Results are returned only through entries. The return value is always null.
        return null;
    }
}
