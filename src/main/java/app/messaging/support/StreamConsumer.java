package app.messaging.support;

import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import io.reactivex.functions.Consumer;

/**
 * accept() expects a Throwable for impression storage and a FetchEligibleCampaignsResponse for the stream
 * manager. Any other type throws ClassCastException.
 */
public final class StreamConsumer implements Consumer {
    // Selects the call made by accept(): 0 for impression storage, 1 for the stream manager.
    public final int switching_field;
    public final Object target;

    public StreamConsumer(ImpressionStorageClient impressionStorageClient) {
        this.switching_field = 0;
        this.target = impressionStorageClient;
    }

    public StreamConsumer(InAppMessageStreamManager inAppMessageStreamManager) {
        this.switching_field = 1;
        this.target = inAppMessageStreamManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                ImpressionStorageClient.b((ImpressionStorageClient) this.target, (Throwable) obj);
                return;
            // Only the stream manager constructor sets 1.
            default:
                InAppMessageStreamManager.f((InAppMessageStreamManager) this.target, (FetchEligibleCampaignsResponse) obj);
                return;
        }
    }
}
