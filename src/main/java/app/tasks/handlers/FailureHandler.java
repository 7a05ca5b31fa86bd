/*
 * Groups several small callbacks selected by kind. apply turns a Throwable into a
 * SynchronizationException for kind 0 and returns a byte array unchanged for any other kind.
 * handle does nothing, run calls InAppMessageStreamManager.C, and onFailure logs the exception.
 * The shared instances carry kinds 1 to 4, so none of them takes the throwing branch.
 */
package app.tasks.handlers;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Action;
import com.google.android.gms.tasks.OnFailureListener;
import app.support.AppLog;
import com.google.android.datatransport.Transformer;

public final class FailureHandler implements EventStore.Operation, Deferred.DeferredHandler, Action, Transformer, OnFailureListener {

    public static final FailureHandler ONE = new FailureHandler(1);

    public static final FailureHandler TWO = new FailureHandler(2);

    public static final FailureHandler THREE = new FailureHandler(3);

    public static final FailureHandler FOUR = new FailureHandler(4);

    public final int kind;

    public FailureHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                Throwable error = (Throwable) obj;
                // Always throws, reporting a timeout while opening the database with the original
                // error kept as the cause.
                throw new SynchronizationException("Timed out while trying to open db.", error);
            default:
                return (byte[]) obj;
        }
    }

    @Override
    public void handle(Provider provider) {
    }

    @Override
    public void run() {
        InAppMessageStreamManager.C();
    }

    @Override
    public void onFailure(Exception e) {
        // Throws if the exception is null, before anything is logged.
        Intrinsics.checkNotNullParameter(e, "e");
        AppLog.logInfoMasked("getDynamicLink:onFailure: " + e);
    }
}
