/*
 * For kind 0, apply wraps a Throwable in a SynchronizationException for a lock timeout; other
 * kinds forward it to InAppMessageStreamManager.F. onComplete starts a Remote Config fetch
 * whenever a task finishes, whether it succeeded or failed. The shared instances ONE and TWO both
 * carry non-zero kinds.
 */
package app.tasks.handlers;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import com.google.android.gms.tasks.OnCompleteListener;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import app.support.RemoteConfigHelper;

public final class LockFailureHandler implements EventStore.Operation, Function, OnCompleteListener {

    public static final LockFailureHandler ONE = new LockFailureHandler(1);

    public static final LockFailureHandler TWO = new LockFailureHandler(2);

    public final int kind;

    public LockFailureHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                final Throwable e = (Throwable) obj;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", e);
            default:
                return InAppMessageStreamManager.F((Throwable) obj);
        }
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The fetch interval is read from the fetch_interval_seconds config value; on success
        // TransportContextReader.ONE reloads TopicUtils.
        RemoteConfigHelper.INSTANCE.fetch(RemoteConfigHelper.INSTANCE.getLong("fetch_interval_seconds")).addOnSuccessListener(TransportContextReader.ONE);
    }
}
