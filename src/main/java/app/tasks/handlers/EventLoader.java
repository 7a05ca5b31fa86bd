/*
 * Bundles a target object, an argument and a mode number so that one class can serve as a database
 * operation, a deferred handler, an in-app message display, an Rx action or function, a task
 * success listener or a task continuation. Each constructor fixes the mode and stores its two
 * parameters. Each interface method casts them back to the types its mode expects. The main work
 * is mode 0, which loads a batch of stored events for one transport context and attaches each
 * event's metadata. The other modes forward their fields to static methods of the in-app
 * messaging, campaign cache and metrics clients.
 */
package app.tasks.handlers;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import eventrows.EventRowReader;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;
import metadatarows.MetadataRowReader;

public final class EventLoader implements EventStore.Operation, Deferred.DeferredHandler, FirebaseInAppMessagingDisplay, io.reactivex.functions.Action, Function, OnSuccessListener, com.google.android.gms.tasks.Continuation {

    /**
     * Receiver object whose real type depends on the constructor used; every interface method
     * casts it back before use.
     */
    public final Object target;
    public final Object argument;
    /**
     * Set once by each constructor to a value from 0 to 9; only apply and run switch on it, while
     * handle, displayMessage, onSuccess and then ignore it.
     */
    public final int mode;

    /**
     * Mode 0: apply receives the open database and returns the events of this transport context
     * with their metadata merged in.
     */
    public EventLoader(EventStore target, TransportContext argument) {
        mode = 0;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object apply(Object obj) {
        switch (mode) {
            case 0:
                final EventStore eventStore = (EventStore) target;
                final TransportContext transportContext = (TransportContext) argument;
                final SQLiteDatabase db = (SQLiteDatabase) obj;
                Objects.requireNonNull(eventStore);
                final List<PersistedEvent> arrayList = new ArrayList<>();
                // A null id means the context has no row, so no events query runs and the list
                // stays empty.
                Long contextId = eventStore.getTransportContextId(db, transportContext);
                if (contextId != null) {
                    // The batch size is passed as the query LIMIT, so at most getLoadBatchSize
                    // rows are read; EventRowReader appends one PersistedEvent per row to
                    // arrayList.
                    EventStore.readCursor(db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(eventStore.config.getLoadBatchSize())), new EventRowReader(eventStore, arrayList, transportContext));
                }
                final HashMap hashMap = new HashMap();
                // Builds a comma-separated id list, e.g. events 4 and 7 give "event_id IN (4,7)";
                // with no events it is "event_id IN ()", which matches no metadata rows.
                StringBuilder selectionBuilder = new StringBuilder("event_id IN (");
                for (int i = 0; i < arrayList.size(); i++) {
                    selectionBuilder.append((arrayList.get(i)).getId());
                    if (i < arrayList.size() - 1) {
                        selectionBuilder.append(',');
                    }
                }
                selectionBuilder.append(')');
                final String selection = selectionBuilder.toString();
                // MetadataRowReader fills hashMap, keyed by event id, with the set of metadata
                // entries for that event.
                EventStore.readCursor(db.query("event_metadata", new String[]{"event_id", "name", "value"}, selection, null, null, null, null), new MetadataRowReader(hashMap));
                // The iterator replaces events in place, so the list keeps the query's order;
                // events with no metadata entry are left unchanged.
                final ListIterator listIterator = arrayList.listIterator();
                while (listIterator.hasNext()) {
                    final PersistedEvent event = (PersistedEvent) listIterator.next();
                    if (hashMap.containsKey(event.getId())) {
                        final EventInternal.Builder builder = event.getEvent().toBuilder();
                        for (final EventStore.MetadataEntry entry : (Set<EventStore.MetadataEntry>) hashMap.get(event.getId())) {
                            builder.addMetadata(entry.key, entry.value);
                        }
                        // A new PersistedEvent keeps the old id and context but wraps the rebuilt
                        // event that now carries the metadata.
                        listIterator.set(PersistedEvent.create(event.getId(), event.getTransportContext(), builder.build()));
                    } else {
                        continue;
                    }
                }
                return arrayList;
            // Mode 6: passes the stored HashSet and the incoming impression list to
            // ImpressionStorageClient.f and returns its result.
            case 6:
                final ImpressionStorageClient externalHandle =
                    (ImpressionStorageClient) target;
                return ImpressionStorageClient.f(
                    externalHandle,
                    (HashSet) argument,
                    (CampaignImpressionList) obj
                );
            // Reached by mode 7 and by any mode without its own case; forwards the stored Maybe
            // and the impression list to InAppMessageStreamManager.n.
            default:
                return InAppMessageStreamManager.n(
                    (InAppMessageStreamManager) target,
                    (Maybe) argument,
                    (CampaignImpressionList) obj
                );
        }
    }

    /**
     * Mode 1: combines two deferred handlers so one handle call reaches both.
     */
    public EventLoader(Deferred.DeferredHandler target, Deferred.DeferredHandler argument) {
        mode = 1;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Passes the same provider to target first, then to argument.
     */
    @Override
    public void handle(Provider provider) {
        ((Deferred.DeferredHandler) target).handle(provider);
        ((Deferred.DeferredHandler) argument).handle(provider);
    }

    /**
     * Mode 2: displayMessage forwards the stored display and Activity together with the message
     * and callbacks it receives.
     */
    public EventLoader(com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay target, Activity argument) {
        mode = 2;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 3: run forwards the stored campaigns response to CampaignCacheClient.d.
     */
    public EventLoader(CampaignCacheClient target, FetchEligibleCampaignsResponse argument) {
        mode = 3;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Only modes 3 and 4 have their own cases; mode 5, and any other mode, falls through to
        // ImpressionStorageClient.d.
        switch (mode) {
            case 3:
                CampaignCacheClient.d(
                    (CampaignCacheClient) target,
                    (FetchEligibleCampaignsResponse) argument
                );
                return;
            case 4:
                DisplayCallbacksImpl.j(
                    (DisplayCallbacksImpl) target,
                    (Action) argument
                );
                return;
            default:
                ImpressionStorageClient.d(
                    (ImpressionStorageClient) target,
                    (CampaignImpressionList) argument
                );
                return;
        }
    }

    @Override
    public void displayMessage(InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a((com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) target, (Activity) argument, message, callbacks);
    }

    /**
     * Mode 4: run forwards the stored Action to DisplayCallbacksImpl.j.
     */
    public EventLoader(DisplayCallbacksImpl target, Action argument) {
        mode = 4;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 5: handled by the default branch of run.
     */
    public EventLoader(ImpressionStorageClient target, CampaignImpressionList argument) {
        mode = 5;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 6: used by the case 6 branch of apply.
     */
    public EventLoader(ImpressionStorageClient target, HashSet argument) {
        mode = 6;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 7: used by the default branch of apply.
     */
    public EventLoader(InAppMessageStreamManager target, Maybe argument) {
        mode = 7;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Mode 8: onSuccess passes the stored message and the String result to MetricsLoggerClient.c.
     */
    public EventLoader(MetricsLoggerClient target, InAppMessage argument) {
        mode = 8;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The result is cast to String, so a result of another type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object obj) {
        MetricsLoggerClient.c((MetricsLoggerClient) target, (InAppMessage) argument, (String) obj);
    }

    /**
     * Mode 9: used as a task continuation through then.
     */
    public EventLoader(ConfigFetchHandler target, Date argument) {
        mode = 9;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        // The handler keeps its fetch status to itself; the task passes on unchanged.
        return task;
    }
}
