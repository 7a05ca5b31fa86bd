/*
 * Serves as a cursor reader, a transport transformer and a task continuation, chosen by kind. Kind
 * 0 builds transport contexts from cursor rows, and every other kind serialises a PerfMetric to
 * bytes. The shared instances ONE, TWO and THREE carry kinds 0, 1 and 2, and then ignores its
 * input.
 */
package app.tasks.handlers;

import android.database.Cursor;
import android.util.Base64;

import com.google.firebase.perf.v1.PerfMetric;

import java.util.ArrayList;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import kotlin.Unit;

public final class EventRecordReader implements EventStore.Operation, Transformer, com.google.android.gms.tasks.SuccessContinuation {

    public static final EventRecordReader ONE = new EventRecordReader(0);

    public static final EventRecordReader TWO = new EventRecordReader(1);

    public static final EventRecordReader THREE = new EventRecordReader(2);

    public final int kind;

    public EventRecordReader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                final Cursor cursor = (Cursor) obj;
                final ArrayList arrayList = new ArrayList();
                // Columns are read by position: 1 is the backend name, 2 a priority number mapped
                // through PriorityMapping and 3 optional Base64 extras; column 0 is not read.
                while (cursor.moveToNext()) {
                    final TransportContext.Builder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    final String string = cursor.getString(3);
                    // A null extras column stays null instead of being decoded.
                    final byte[] extras = string == null ? null : Base64.decode(string, 0);
                    builder.setExtras(extras);
                    arrayList.add(builder.build());
                }
                return arrayList;
            default:
                return ((PerfMetric) obj).toByteArray();
        }
    }

    @Override
    public com.google.android.gms.tasks.Task then(Object it) {
        // Returns an already completed task holding Unit, whatever value arrives.
        return com.google.android.gms.tasks.Tasks.forResult(Unit.INSTANCE);
    }
}
