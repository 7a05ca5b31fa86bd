/*
 * Adapts one target object to many callback interfaces. Each constructor stores its argument with
 * a fixed kind number, and each interface method casts the stored target to the type that method
 * needs. An instance must therefore be handed only to the interface that matches its constructor,
 * or the cast throws ClassCastException. onChanged is the one method that reads kind, choosing
 * among the two fragments and the custom view. TaskRunnable builds the DispatchHub variant and
 * passes it to the hub's SynchronizationGuard.
 */
package app.dispatch;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import com.google.android.datatransport.runtime.TransportContext;
import io.reactivex.FlowableEmitter;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.TosDialogFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment;
import com.dallaza.firstapp.utils.NotificationDataSource;
import com.dallaza.firstapp.views.FsdCustomView;

import java.util.concurrent.CountDownLatch;

public final class CallbackDispatcher implements SynchronizationGuard.CriticalSection, BreadcrumbSource, com.google.android.gms.tasks.SuccessContinuation, Function,
        ProgramaticContextualTriggers.Listener, com.google.android.gms.tasks.Continuation, Observer, com.android.volley.Response.Listener {

    /**
     * Set once by the constructor, from 0 to 10; only onChanged reads it.
     */
    public final int kind;
    /**
     * Holds the constructor argument; kind tells which type it really is.
     */
    public final Object target;

    @Override
    public Object execute() {
        // Runs inside the hub's guard when TaskRunnable kind 0 calls runCriticalSection. Each
        // active context from the store is reported to the listener as removed at position 1, and
        // null is returned as the section's result.
        DispatchHub hub = (DispatchHub) target;
        for (TransportContext item : hub.store.loadActiveContexts()) {
            hub.listener.onItemRemoved(item, 1);
        }
        return null;
    }

    @Override
    public void onChanged(Object result) {
        // Kinds 7 and 8 go to the two fragments; every other kind is treated as kind 10, the
        // custom view.
        switch(kind) {
            case 7:
                ((TosDialogFragment) target).onContentUrlChanged((String)result);
                return;
            case 8: {
                SettingsScheduleFragment fragment = (SettingsScheduleFragment) target;
                Boolean bool = (Boolean)result;
                // Reads the static field before the callback body runs.
                SettingsScheduleFragment.Companion instance = SettingsScheduleFragment.Companion;
                // Throws if the fragment given to the constructor was null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only exact TRUE or FALSE changes the UI; a null value matches neither branch and
                // leaves the UI as it was.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    fragment.updateUnlockMoment(R.string.allowed, R.string.select_below, R.drawable.ic_arrow);
                    fragment.setUnlockMomentEnabled(true, "fsd_enabled");
                }
                else if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
                    fragment.updateUnlockMoment(R.string.blocked, R.string.tip_text, R.drawable.ic_tip);
                    fragment.setUnlockMomentEnabled(false, "fsd_disabled");
                }
                return;
            }
            default:
                FsdCustomView.onContentKeyChanged((FsdCustomView) target, (Integer) result);
                return;
        }
    }

    public CallbackDispatcher(Task task) {
        this.kind = 4;
        this.target = task;
    }

    public CallbackDispatcher(AnalyticsDeferredProxy proxy) {
        this.kind = 1;
        this.target = proxy;
    }

    public CallbackDispatcher(FirebaseRemoteConfig remoteConfig) {
        this.kind = 6;
        this.target = remoteConfig;
    }

    public CallbackDispatcher(TosDialogFragment fragment) {
        this.kind = 7;
        this.target = fragment;
    }

    public CallbackDispatcher(SettingsScheduleFragment fragment) {
        this.kind = 8;
        this.target = fragment;
    }

    public CallbackDispatcher(FsdCustomView view) {
        this.kind = 10;
        this.target = view;
    }

    public CallbackDispatcher(DispatchHub hub) {
        this.kind = 0;
        this.target = hub;
    }

    public CallbackDispatcher(CountDownLatch latch) {
        super();
        this.kind = 2;
        this.target = latch;
    }

    public CallbackDispatcher(FlowableEmitter emitter) {
        this.kind = 5;
        this.target = emitter;
    }

    public CallbackDispatcher(Function1 visibilityListener) {
        this.kind = 9;
        this.target = visibilityListener;
    }

    public CallbackDispatcher(ThickContent stream) {
        this.kind = 3;
        this.target = stream;
    }

    @Override
    public final void onResponse(Object value) {
        // Kind 9: hands the loaded Bitmap and the stored callback to NotificationDataSource.
        NotificationDataSource.onBitmapLoaded((Function1)target, (Bitmap)value);
    }

    @Override
    public Object apply(Object value) {
        // Kind 3: ignores the incoming value and always returns the stored ThickContent.
        return (ThickContent)target;
    }

    /**
     * Kind 5: pushes each trigger name into the stored emitter's stream.
     */
    @Override
    public final void onEventTrigger(String trigger) {
        ((FlowableEmitter)target).onNext(trigger);
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
    }

    @Override
    public Task then(Object value) {
        // Kind 6: ignores the previous task's value, so the task that continues the chain is the
        // config activation.
        return ((FirebaseRemoteConfig)target).activate();
    }

    @Override
    public Object then(Task task) {
        ((CountDownLatch)target).countDown();
        // Kind 2: releases one count on the latch whatever the task's outcome, so a waiting thread
        // wakes even on failure.
        return null;
    }
}
