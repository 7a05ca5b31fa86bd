/*
 * Holds a target, an argument and a kind so one object can act as a database operation, an Rx
 * action or function, a task success listener or a Volley response listener. Each constructor
 * fixes the kind, and each interface method casts the two fields to the types its kind expects.
 * Kind 0 checks whether a transport context has stored events. Kind 7 ends a timed network fetch
 * and hands the response Document to a callback. The other kinds forward their fields to static
 * methods of the in-app messaging clients.
 */
package app.tasks.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient;
import com.google.firebase.inappmessaging.internal.RateLimitProto;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.RateLimit;

import org.w3c.dom.Document;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.support.AppLog;
import app.support.ElapsedTimer;

public final class ResponseHandler implements EventStore.Operation, Action, Function, OnSuccessListener, Response.Listener {

    public final Object target;
    public final Object argument;
    /**
     * Fixed by the constructor to a value from 0 to 7; apply and run switch on it, while onSuccess
     * and onResponse do not.
     */
    public final int kind;

    public ResponseHandler(EventStore target, TransportContext argument) {
        kind = 0;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                final EventStore eventStore =
                    (EventStore) target;
                final TransportContext transportContext =
                    (TransportContext) argument;
                final Long contextId =
                    eventStore.getTransportContextId(
                        (SQLiteDatabase) obj, transportContext
                    );
                // A context with no stored id cannot have events, so false is returned without
                // querying the events table.
                if (contextId == null) {
                    return false;
                }
                // LIMIT 1 stops at the first match; only whether a row exists matters, so
                // moveToNext alone gives the answer.
                final Cursor cursor = eventStore.getDatabase().rawQuery(
                    "SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                    new String[]{
                        contextId.toString(),
                    }
                );
                // The cursor is closed in finally, also when moveToNext throws.
                try {
                    return cursor.moveToNext();
                } finally {
                    cursor.close();
                }
            // Kind 3 passes the stored string and the incoming content to
            // InAppMessageStreamManager.b.
            case 3:
                return InAppMessageStreamManager.b(
                    (InAppMessageStreamManager) target,
                    (String) argument,
                    (ThickContent) obj
                );
            // Kind 6, and any kind without its own case, forwards the stored RateLimit and the
            // incoming proto to RateLimiterClient.a.
            default:
                return RateLimiterClient.a(
                    (RateLimiterClient) target,
                    (RateLimit) argument,
                    (RateLimitProto.RateLimit) obj
                );
        }
    }

    public ResponseHandler(DisplayCallbacksImpl target, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType argument) {
        kind = 1;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Kinds 1 and 2 have their own cases; kind 5, and any other kind, goes to
        // RateLimiterClient.d with the stored proto.
        switch (kind) {
            case 1:
                DisplayCallbacksImpl.i(
                    (DisplayCallbacksImpl) target,
                    (FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType) argument
                );
                return;
            case 2:
                ImpressionStorageClient.e(
                    (ImpressionStorageClient) target,
                    (CampaignImpressionList) argument
                );
                return;
            default:
                RateLimiterClient.d(
                    (RateLimiterClient) target,
                    (RateLimitProto.RateLimit) argument
                );
                return;
        }
    }

    public ResponseHandler(ImpressionStorageClient target, CampaignImpressionList argument) {
        kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public ResponseHandler(InAppMessageStreamManager target, String argument) {
        kind = 3;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 4: onSuccess passes the stored message and the String result to MetricsLoggerClient.a.
     */
    public ResponseHandler(MetricsLoggerClient target, InAppMessage argument) {
        kind = 4;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onSuccess(Object obj) {
        MetricsLoggerClient.a((MetricsLoggerClient) target, (InAppMessage) argument, (String) obj);
    }

    public ResponseHandler(RateLimiterClient target, RateLimitProto.RateLimit argument) {
        kind = 5;
        this.target = target;
        this.argument = argument;
    }

    public ResponseHandler(RateLimiterClient target, RateLimit argument) {
        kind = 6;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onResponse(Object obj) {
        final ElapsedTimer timer = (ElapsedTimer) target;
        final Function2 onComplete = (Function2) argument;
        final Document response = (Document) obj;

        // These checks throw if the captured timer or callback is null, before anything is stopped
        // or logged.
        Intrinsics.checkNotNullParameter(timer, "$timer");
        Intrinsics.checkNotNullParameter(onComplete, "$onComplete");
        // Stopping before the log call keeps logging time out of the measured duration.
        timer.stop();
        AppLog.logDebug("[WIDGET] apps fetch response: " + response);
        // The response goes as the first argument and null as the second.
        onComplete.invoke(response, null);
    }

    /**
     * Kind 7: onResponse stops this timer and passes the response to onComplete.
     */
    public ResponseHandler(ElapsedTimer timer, Function2 onComplete) {
        kind = 7;
        target = timer;
        argument = onComplete;
    }
}
