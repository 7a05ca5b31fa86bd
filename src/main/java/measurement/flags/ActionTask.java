/*
 * Packages one of five remote calls with its arguments so that it can run later through b(). Each
 * constructor fixes kind and fills owner, argument and callback. b() switches on kind, takes the
 * l_2 service from the owner, and forwards the arguments to the matching service call. That owner
 * is a MeasurementClient for kinds 0–2, or the client of a LifecycleCallbacks for kinds 3–4. c()
 * answers the BundleReceiver with null for kinds 1 and 2. Every constructor passes the client to
 * x_2, and only kind 0 passes false as the second argument.
 */
package measurement.flags;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.x_2;

import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Objects;

public final class ActionTask extends x_2 {
    // 0 health log, 1 action, 2 max user properties, 3 activity created, 4 save instance state
    public final int kind;
    /**
     * MeasurementClient for kinds 0–2 and LifecycleCallbacks for kinds 3–4; b() casts it according
     * to kind, so a mismatched pair would fail with ClassCastException.
     */
    public final Object owner;
    /**
     * Holds the message (kind 0), request bundle (1), property name (2), saved state (3) or
     * activity (4).
     */
    public final Object argument;
    /**
     * Holds the health data for kind 0, the Activity for kind 3 and a BundleReceiver for kinds 1,
     * 2 and 4.
     */
    public final Object callback;

    @Override
    public final void b() throws RemoteException {
        int currentKind = this.kind;
        Bundle savedState = null;
        switch (currentKind) {
            case 0: {
                l_2 service = ((MeasurementClient) owner).service;
                // Throws NullPointerException with the message "null reference" when the client
                // has no service; each branch repeats this check before calling the service.
                Objects.requireNonNull(service, "null reference");
                String message = (String) this.argument;
                Object data = this.callback;
                // The data goes in the first wrapped slot, and the last two slots receive wrapped
                // nulls.
                service.logHealthData(5, message, ObjectWrapper.wrap(data), ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
                return;
            }
            case 1: {
                l_2 service = ((MeasurementClient) owner).service;
                Objects.requireNonNull(service, "null reference");
                service.performAction((Bundle) this.argument, (BundleReceiver) this.callback, a);
                return;
            }
            case 2: {
                l_2 service = ((MeasurementClient) owner).service;
                Objects.requireNonNull(service, "null reference");
                service.getMaxUserProperties((String) this.argument, (BundleReceiver) this.callback);
                return;
            }
            case 3: {
                // Only the screen_service entry is carried over, and only when it holds a Bundle.
                // For example, {screen_service: Bundle S, x: 1} becomes a new bundle holding just
                // S, {x: 1} becomes an empty bundle, and a null saved state stays null.
                if ((Bundle) this.argument != null) {
                    savedState = new Bundle();
                    if (((Bundle) this.argument).containsKey("com.google.app_measurement.screen_service")) {
                        Object screenService = ((Bundle) this.argument).get("com.google.app_measurement.screen_service");
                        if (screenService instanceof Bundle) {
                            savedState.putBundle("com.google.app_measurement.screen_service", (Bundle) screenService);
                        }
                    }
                }
                l_2 service = ((LifecycleCallbacks) owner).client.service;
                Objects.requireNonNull(service, "null reference");
                Activity activity = (Activity) this.callback;
                service.onActivityCreated(ObjectWrapper.wrap(activity), savedState, b);
                return;
            }
            // Constructors set kind only to 0–4, so this branch serves kind 4.
            default: {
                l_2 service = ((LifecycleCallbacks) owner).client.service;
                Objects.requireNonNull(service, "null reference");
                Activity activity = (Activity) this.argument;
                service.onActivitySaveInstanceState(ObjectWrapper.wrap(activity), (BundleReceiver) this.callback, b);
                return;
            }
        }
    }

    @Override
    public void c() {
        // Kinds 1 and 2 send null to their receiver in place of a result bundle. Kind 0 has no
        // receiver, and kinds 3 and 4 send nothing here.
        switch (this.kind) {
            case 1:
                ((BundleReceiver) this.callback).send(null);
                return;
            case 2:
                ((BundleReceiver) this.callback).send(null);
                return;
            default:
                return;
        }
    }

    public ActionTask(LifecycleCallbacks callbacks, Activity activity, BundleReceiver receiver) {
        super(callbacks.client, true);
        this.kind = 4;
        this.owner = callbacks;
        this.argument = activity;
        this.callback = receiver;
    }

    public ActionTask(LifecycleCallbacks callbacks, Bundle savedState, Activity activity) {
        super(callbacks.client, true);
        this.kind = 3;
        this.owner = callbacks;
        this.argument = savedState;
        this.callback = activity;
    }

    public ActionTask(MeasurementClient client, Bundle bundle, BundleReceiver receiver) {
        super(client, true);
        this.kind = 1;
        this.owner = client;
        this.argument = bundle;
        this.callback = receiver;
    }

    public ActionTask(MeasurementClient client, String name, BundleReceiver receiver) {
        super(client, true);
        this.kind = 2;
        this.owner = client;
        this.argument = name;
        this.callback = receiver;
    }


    public ActionTask(MeasurementClient client, String message, Object data) {
        super(client, false);
        this.kind = 0;
        this.owner = client;
        this.argument = message;
        this.callback = data;
    }
}
