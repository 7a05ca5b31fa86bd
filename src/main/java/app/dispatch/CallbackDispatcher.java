package app.dispatch;

import observe.ValueObserver;
import convert.Converter;
import checks.NullChecks;
import functions.Mapper;
import model.DispatchItem;
import emit.TriggerEmitter;
import stream.MessageStream;
import sync.CriticalGuard;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.TosDialogFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment;
import com.dallaza.firstapp.utils.NotificationDataSource;
import com.dallaza.firstapp.views.FsdCustomView;

import java.util.concurrent.CountDownLatch;

/**
 * Each constructor fixes kind and the type of target. Every callback casts target to the type its
 * own kind expects, so a callback invoked on an instance built for another kind throws
 * ClassCastException.
 */
public final class CallbackDispatcher implements CriticalGuard.Section, BreadcrumbSource, com.google.android.gms.tasks.a_2, Mapper,
        ProgramaticContextualTriggers.Listener, com.google.android.gms.tasks.b_2, ValueObserver, com.android.volley.e_2.b_2 {

    public final int kind;
    public final Object target;

    /**
     * Only valid for kind 0, where target is a DispatchHub. It reports every item loaded from the
     * store to the listener as removed, always with position 1, and it always returns null.
     */
    @Override
    public Object execute() {
        DispatchHub hub = (DispatchHub) target;
        for (DispatchItem item : hub.store.loadItems()) {
            hub.listener.onItemRemoved(item, 1);
        }
        return null;
    }

    @Override
    public void onValue(Object result) {
        // Only kinds 7 and 8 are handled by name. Every other kind falls to the default branch,
        // which casts target to FsdCustomView, so only kind 10 reaches it without throwing.
        switch(kind) {
            case 7:
                TosDialogFragment.onContentUrlChanged((TosDialogFragment) target, (String)result);
                return;
            case 8: {
                SettingsScheduleFragment fragment = (SettingsScheduleFragment) target;
                Boolean bool = (Boolean)result;
                // Reads the static field before the callback body runs.
                SettingsScheduleFragment instance = SettingsScheduleFragment.instance;
                NullChecks.checkParameterNotNull(fragment, "this$0");
                // Only these two branches change the view. A result that matches neither leaves
                // the unlock moment as it was.
                if (NullChecks.areEqual(bool, Boolean.TRUE)) {
                    fragment.updateUnlockMoment(R.string.allowed, R.string.select_below, R.drawable.ic_arrow);
                    fragment.setUnlockMomentEnabled(true, "fsd_enabled");
                }
                else if (NullChecks.areEqual(bool, Boolean.FALSE)) {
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

    public CallbackDispatcher(TriggerEmitter emitter) {
        this.kind = 5;
        this.target = emitter;
    }

    public CallbackDispatcher(Converter visibilityListener) {
        this.kind = 9;
        this.target = visibilityListener;
    }

    public CallbackDispatcher(MessageStream stream) {
        this.kind = 3;
        this.target = stream;
    }

    /**
     * Valid only for kind 9, where target is the Converter given to the constructor.
     */
    @Override
    public final void a(Object value) {
        NotificationDataSource.onBitmapLoaded((Converter)target, (Bitmap)value);
    }

    /**
     * Valid only for kind 3, where target is a MessageStream.
     */
    @Override
    public Object apply(Object value) {
        return InAppMessageStreamManager.c((MessageStream)target, (Boolean)value);
    }

    @Override
    public final void onEventTrigger(String trigger) {
        ProgrammaticContextualTriggerFlowableModule.b((TriggerEmitter)target, trigger);
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        AnalyticsDeferredProxy.c((AnalyticsDeferredProxy)target, handler);
    }

    /**
     * Java picks between the two then overloads by the argument's static type at compile time. A
     * Task-typed argument reaches the CountDownLatch path (kind 2); anything else reaches this
     * remote-config path (kind 6).
     */
    @Override
    public Task then(Object value) {
        return FirebaseRemoteConfig.f((FirebaseRemoteConfig)target, (Void)value);
    }

    @Override
    public Object then(Task task) {
        return Utils.a((CountDownLatch)target, task);
    }
}
