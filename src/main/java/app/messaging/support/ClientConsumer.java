/*
 * Adapts five Firebase in-app messaging components to one RxJava Consumer, so each can be passed
 * where a stream expects a callback. The constructor chosen stores the target and a code. accept()
 * switches on that code, casts the target and the incoming value, and forwards both to the
 * matching component method. Both fields are fixed after construction.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.internal.TestDeviceHelper;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import io.reactivex.functions.Consumer;

/**
 * The value given to accept() must suit the target. The cache, stream manager and test device
 * helper take a FetchEligibleCampaignsResponse, impression storage takes a CampaignImpressionList, and the rate
 * limiter takes a Throwable. Any other type throws ClassCastException.
 */
public final class ClientConsumer implements Consumer {
    // Selects the call made by accept(), set by the constructor used.
    public final int switching_field;
    /**
     * Held as Object; the constructor fixes its real type, which must match switching_field for
     * the casts in accept() to succeed.
     */
    public final Object target;

    public ClientConsumer(CampaignCacheClient campaignCacheClient) {
        this.switching_field = 0;
        this.target = campaignCacheClient;
    }

    public ClientConsumer(ImpressionStorageClient impressionStorageClient) {
        this.switching_field = 1;
        this.target = impressionStorageClient;
    }

    public ClientConsumer(InAppMessageStreamManager inAppMessageStreamManager) {
        this.switching_field = 2;
        this.target = inAppMessageStreamManager;
    }

    public ClientConsumer(RateLimiterClient rateLimiterClient) {
        // The rate limiter gets 4 and the test device helper 3, so constructor order does not
        // follow the codes.
        this.switching_field = 4;
        this.target = rateLimiterClient;
    }

    public ClientConsumer(TestDeviceHelper testDeviceHelper) {
        this.switching_field = 3;
        this.target = testDeviceHelper;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.switching_field) {
            case 0:
                CampaignCacheClient.b((CampaignCacheClient) this.target, (FetchEligibleCampaignsResponse) obj);
                return;
            case 1:
                ImpressionStorageClient.c((ImpressionStorageClient) this.target, (CampaignImpressionList) obj);
                return;
            case 2:
                InAppMessageStreamManager.l((InAppMessageStreamManager) this.target, (FetchEligibleCampaignsResponse) obj);
                return;
            // Unlike the other cases, this calls an instance method on the helper rather than a
            // static method that takes the target.
            case 3:
                ((TestDeviceHelper) this.target).processCampaignFetch((FetchEligibleCampaignsResponse) obj);
                return;
            // Only code 4 reaches this branch, and the value must be a Throwable, so this instance
            // fits an error callback.
            default:
                RateLimiterClient.f((RateLimiterClient) this.target, (Throwable) obj);
                return;
        }
    }
}
