package app.tasks.handlers;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.injection.modules.TransportClientModule;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import checks.NullChecks;
import functions.RunnableAction;
import listeners.FailureListener;
import app.support.AppLog;
import transport.PayloadTransformer;

/**
 * Shared callback selected by kind. Only apply reads kind; the other methods behave the same for
 * every instance.
 */
public final class FailureHandler implements EventStore.Operation, Deferred.DeferredHandler, RunnableAction, PayloadTransformer, FailureListener {

    /**
     * The shared instances use kinds 1 to 4, so their apply is the byte[] transform; kind 0 comes
     * only from the constructor.
     */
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
                // Kind 0 turns a timeout cause into a SynchronizationException that keeps the
                // cause.
                Throwable error = (Throwable) obj;
                throw new SynchronizationException("Timed out while trying to open db.", error);
            default:
                return TransportClientModule.a((byte[]) obj);
        }
    }

    @Override
    public void handle(Provider provider) {
        OptionalProvider.b(provider);
    }

    @Override
    public void run() {
        InAppMessageStreamManager.C();
    }

    @Override
    public void onFailure(Exception e) {
        NullChecks.checkNotNullParameter(e, "e");
        AppLog.logInfoMasked(NullChecks.stringPlus("getDynamicLink:onFailure: ", e), false, 2);
    }
}
