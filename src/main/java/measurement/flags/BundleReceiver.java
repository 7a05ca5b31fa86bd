package measurement.flags;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.l_2;

import java.util.concurrent.CountDownLatch;

/**
 * Receives the bundle that a measurement call answers with; null when the call failed.
 */
public class BundleReceiver implements l_2.Receiver {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Bundle result;

    @Override
    public void send(Bundle bundle) {
        result = bundle;
        latch.countDown();
    }

    public Bundle await() throws InterruptedException {
        latch.await();
        return result;
    }
}
