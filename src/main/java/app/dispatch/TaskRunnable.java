/*
 * Runnable whose action is chosen by a kind set in its constructor. Kind 0 sweeps the hub's active
 * contexts inside its synchronization guard, and kind 1 hands the notifier to
 * ForegroundNotifier.a. Any other kind accepts the terms on a TosDialogFragment.
 */
package app.dispatch;

import androidx.fragment.app.Fragment;

import com.google.firebase.inappmessaging.internal.ForegroundNotifier;
import com.dallaza.firstapp.fragment.TosDialogFragment;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(DispatchHub target) {
        this.kind = 0;
        this.target = target;
    }

    public TaskRunnable(ForegroundNotifier target) {
        this.kind = 1;
        this.target = target;
    }

    public TaskRunnable(Fragment fragment) {
        this.kind = 2;
        this.target = fragment;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                DispatchHub target = (DispatchHub)this.target;
                // Going through runCriticalSection makes CallbackDispatcher.execute read the store
                // and notify the listener under the guard.
                target.manager.runCriticalSection(new CallbackDispatcher(target));
                return;
            }
            case 1:
                ForegroundNotifier.a((ForegroundNotifier)this.target);
                return;
            // Kind 2 lands here, so the Fragment given to that constructor must be a
            // TosDialogFragment or the cast throws.
            default:
                ((TosDialogFragment)target).acceptTos();
        }
    }
}
