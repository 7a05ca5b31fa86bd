package app.dispatch;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import store.ItemStore;
import sync.CriticalGuard;

/**
 * Bundles the collaborators used when stored items are reported to the listener inside the
 * manager's guarded section.
 */
public class DispatchHub {

    public final Executor executor;
    public final ItemStore store;
    public final ItemListener listener;
    public final CriticalGuard manager;

    @Inject
    public DispatchHub(Executor executor, ItemStore store, ItemListener listener, CriticalGuard manager) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.manager = manager;
    }
}
