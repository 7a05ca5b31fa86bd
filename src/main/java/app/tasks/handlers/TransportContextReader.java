/*
 * Kind 0 lists the transport contexts that have at least one stored event. Other kinds turn a
 * Crashlytics report into UTF-8 JSON bytes. onSuccess reloads TopicUtils, and test forwards a
 * Boolean to InAppMessageStreamManager.z. The shared instances carry kinds 1 to 3, so all of them
 * take the report branch of apply.
 */
package app.tasks.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.dallaza.firstapp.utils.TopicUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnSuccessListener;
import io.reactivex.functions.Predicate;

public final class TransportContextReader implements EventStore.Operation, Transformer, Predicate, OnSuccessListener {

    public static final TransportContextReader ONE = new TransportContextReader(1);

    public static final TransportContextReader TWO = new TransportContextReader(2);

    public static final TransportContextReader THREE = new TransportContextReader(3);

    public final int kind;

    public TransportContextReader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                final SQLiteDatabase db = (SQLiteDatabase) obj;
                // The join keeps only contexts referenced by some event, and distinct stops a
                // context from repeating once per event; e.g. three events in one context give a
                // single row.
                final Cursor rawQuery = db.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]
                );
                // finally closes the cursor whether the loop completes or throws.
                try {
                    final ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        final TransportContext.Builder builder = TransportContext.builder();
                        // Columns are read by position: 1 is the backend name, 2 a priority number
                        // and 3 Base64 extras; the _id in column 0 is selected but not copied into
                        // the context.
                        builder.setBackendName(rawQuery.getString(1));
                        builder.setPriority(PriorityMapping.valueOf(rawQuery.getInt(2)));
                        final String string = rawQuery.getString(3);
                        // A null extras column stays null instead of being decoded.
                        final byte[] extras = string == null ? null : Base64.decode(string, 0);
                        builder.setExtras(extras);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                }
                finally {
                    rawQuery.close();
                }
            default:
                // Naming UTF-8 fixes the byte encoding regardless of the device's default charset.
                return new CrashlyticsReportJsonTransform().reportToJson(
                    (CrashlyticsReport) obj
                ).getBytes(Charset.forName("UTF-8"));
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // The success value is ignored; only the fact of success triggers the reload.
        TopicUtils.INSTANCE.load();
    }

    @Override
    public boolean test(Object obj) {
        return InAppMessageStreamManager.z((Boolean) obj);
    }
}
