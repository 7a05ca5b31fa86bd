/*
 * Bundles several unrelated callbacks into one stateless class, where the int kind picks the
 * branch of apply and the other callbacks ignore it. apply either advances a Cursor (kind 1) or
 * hands a ThickContent to InAppMessageStreamManager.m. then turns a ConfigContainer into an
 * already-completed Task with a null result. onFailure logs a fixed message about activating
 * fetched config values. No instance holds mutable state, so one shared instance can serve any
 * number of callers.
 */
package app.network;

import android.database.Cursor;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import app.tasks.handlers.EventStore;

import app.support.AppLog;
import app.support.RemoteConfigHelper;

/**
 * Shared stateless callback; {@code kind} selects the behaviour of {@link #apply(Object)}.
 */
public final class MappingFactory
        implements EventStore.Operation, Function,
        SuccessContinuation, OnFailureListener {
    /**
     * The four shared instances use kinds 2 to 5, none of them 1, so apply on any of them takes
     * the default branch.
     */
    public static final MappingFactory inAppMapper =
            new MappingFactory(2);

    public static final MappingFactory sessionMapper =
            new MappingFactory(3);

    public static final MappingFactory fetchMapper =
            new MappingFactory(4);

    public static final MappingFactory streamMapper =
            new MappingFactory(5);
    public final int kind;

    public MappingFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 1:
                // Returns the Boolean from moveToNext, which is false once the cursor has passed
                // its last row.
                return ((Cursor) obj).moveToNext();
            default:
                return InAppMessageStreamManager.m((ThickContent) obj);
        }
    }

    @Override
    public Task then(Object task) {
        // A non-ConfigContainer argument throws ClassCastException here; beyond that check the
        // container is not used.
        ConfigContainer configContainer = (ConfigContainer)
                task;
        // The returned task is already complete with a null result, so continuations chained on it
        // run without waiting.
        Task activation = Tasks.forResult(null);
        return activation;
    }

    @Override
    public void onFailure(Exception exception) {
        RemoteConfigHelper helper = RemoteConfigHelper.INSTANCE;
        // Throws if the exception is null; only the fixed message, wrapped in a new Throwable,
        // reaches the log.
        Intrinsics.checkNotNullParameter(exception, "it");
        String message = "[CONFIG] Failed to activate previously fetched values";
        Intrinsics.checkNotNullParameter(message, "msg");
        AppLog.logError(message, new Throwable(message));
    }
}
