/*
 * Groups the executor, event store, item listener and synchronization guard that the kind-0 paths
 * of TaskRunnable and CallbackDispatcher read. The collaborators are supplied through injection.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class DispatchHub {

    public final Executor executor;
    public final EventStore store;
    public final ItemListener listener;
    public final SynchronizationGuard manager;

    @Inject
    public DispatchHub(Executor executor, EventStore store, ItemListener listener, SynchronizationGuard manager) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.manager = manager;
    }
}
