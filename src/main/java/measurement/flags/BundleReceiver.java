package measurement.flags;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.l_2;

/**
 * Receives the bundle that a measurement call answers with; null when the call failed.
 */
public class BundleReceiver implements l_2.Receiver {
    public volatile Bundle result;

    @Override
    public void send(Bundle bundle) {
        result = bundle;
    }
}
