/*
 * Packages a deferred call and its arguments as a Runnable that can be handed to an executor. The
 * call is a click or error notification to an in-app messaging listener, a performance metric
 * logged by the transport manager, or a config update passed to a BiConsumer. Each constructor
 * fixes a code from 0 to 5 and fills the three slots. run() switches on the code, casts the slots
 * back and makes the single call, and it repeats that call each time it is invoked.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.internal.DeveloperListenerManager;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import com.google.android.gms.common.util.BiConsumer;

public final class TaskRunnable implements Runnable {
    // Selects the call made by run(), set by the constructor used.
    public final int switching_field;
    /**
     * Receiver of the call: a listener holder, the transport manager or the BiConsumer, depending
     * on the code.
     */
    public final Object obj1;
    /**
     * First argument: the message, a metric or a String.
     */
    public final Object obj2;
    /**
     * Second argument: the action, the error reason, the process state or the config container.
     */
    public final Object obj3;

    public TaskRunnable(DeveloperListenerManager.ClicksExecutorAndListener clicksExecutorAndListener, InAppMessage inAppMessage, Action action) {
        this.switching_field = 0;
        this.obj1 = clicksExecutorAndListener;
        this.obj2 = inAppMessage;
        this.obj3 = action;
    }

    public TaskRunnable(DeveloperListenerManager.ErrorsExecutorAndListener errorsExecutorAndListener, InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason inAppMessagingErrorReason) {
        this.switching_field = 1;
        this.obj1 = errorsExecutorAndListener;
        this.obj2 = inAppMessage;
        this.obj3 = inAppMessagingErrorReason;
    }

    /**
     * The three TransportManager constructors differ only by metric type, so overload resolution
     * on the metric's static type picks code 2, 3 or 4.
     */
    public TaskRunnable(TransportManager transportManager, NetworkRequestMetric networkRequestMetric, ApplicationProcessState applicationProcessState) {
        this.switching_field = 2;
        this.obj1 = transportManager;
        this.obj2 = networkRequestMetric;
        this.obj3 = applicationProcessState;
    }

    public TaskRunnable(TransportManager transportManager, TraceMetric traceMetric, ApplicationProcessState applicationProcessState) {
        this.switching_field = 3;
        this.obj1 = transportManager;
        this.obj2 = traceMetric;
        this.obj3 = applicationProcessState;
    }

    public TaskRunnable(TransportManager transportManager, GaugeMetric gaugeMetric, ApplicationProcessState applicationProcessState) {
        this.switching_field = 4;
        this.obj1 = transportManager;
        this.obj2 = gaugeMetric;
        this.obj3 = applicationProcessState;
    }

    public TaskRunnable(BiConsumer callback, String str, ConfigContainer configContainer) {
        this.switching_field = 5;
        this.obj1 = callback;
        this.obj2 = str;
        this.obj3 = configContainer;
    }

    @Override
    public final void run() {
        switch (this.switching_field) {
            case 0:
                // A static helper that takes the listener holder, message and action together.
                DeveloperListenerManager.b((DeveloperListenerManager.ClicksExecutorAndListener) this.obj1, (InAppMessage) this.obj2, (Action) this.obj3);
                return;
            case 1:
                DeveloperListenerManager.d((DeveloperListenerManager.ErrorsExecutorAndListener) this.obj1, (InAppMessage) this.obj2, (FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason) this.obj3);
                return;
            // Cases 2 to 4 call the same log name, and each cast selects the overload for the
            // metric stored.
            case 2:
                ((TransportManager) this.obj1).log((NetworkRequestMetric) this.obj2, (ApplicationProcessState) this.obj3);
                return;
            case 3:
                ((TransportManager) this.obj1).log((TraceMetric) this.obj2, (ApplicationProcessState) this.obj3);
                return;
            case 4:
                ((TransportManager) this.obj1).log((GaugeMetric) this.obj2, (ApplicationProcessState) this.obj3);
                return;
            // Only the BiConsumer constructor sets 5. Codes 0 to 4 never reach this cast.
            default:
                ((BiConsumer) this.obj1).accept((String) this.obj2, (ConfigContainer) this.obj3);
                return;
        }
    }
}
