/*
 * Passes one AdView from a loader to a thread waiting on a latch; the caller supplies both the
 * result array and the latch.
 */
package app.view.bridge;

import java.util.concurrent.CountDownLatch;

public class ResultCallback implements ResultListener {
    public final CountDownLatch latch;
    public final AdView[] results;

    public ResultCallback(com.adcolony.sdk.z_2 loader, AdView[] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    // Stores the delivered view and releases the waiting thread.
    @Override
    public void onResult(Object data) {
        AdView adView = (AdView) data;
        // The view is written before countDown, so a thread that returns from await on the latch
        // sees it in results[0].
        this.results[0] = adView;
        this.latch.countDown();
    }
}
