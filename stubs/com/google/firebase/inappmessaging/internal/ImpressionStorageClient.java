// Replacement for Firebase In-App Messaging's impression store (the library is not served): the
// impressions written last are the ones in memory.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import io.reactivex.Completable;
import java.util.HashSet;

public class ImpressionStorageClient {
    public CampaignImpressionList cachedImpressions = new CampaignImpressionList();

    /** A failed read or write leaves no impressions in memory. */
    public static void b(ImpressionStorageClient client, Throwable error) {
        client.cachedImpressions = new CampaignImpressionList();
    }

    /** The impressions read become the ones in memory. */
    public static void c(ImpressionStorageClient client, CampaignImpressionList impressions) {
        client.cachedImpressions = impressions;
    }

    /** The impressions written become the ones in memory. */
    public static void d(ImpressionStorageClient client, CampaignImpressionList impressions) {
        client.cachedImpressions = impressions;
    }

    /** Clears the impressions of the given campaigns from the stored ones. */
    public static Completable f(ImpressionStorageClient client, HashSet<String> campaignIds, CampaignImpressionList stored) {
        CampaignImpressionList kept = new CampaignImpressionList();
        for (CampaignImpression impression : stored.impressions) {
            if (!campaignIds.contains(impression.getCampaignId())) {
                kept.impressions.add(impression);
            }
        }
        return Completable.fromAction(() -> client.cachedImpressions = kept);
    }

    public static void e(ImpressionStorageClient client, CampaignImpressionList impressions) {
        client.cachedImpressions = impressions;
    }
}
