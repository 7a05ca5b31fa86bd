// Replacement for Firebase In-App Messaging's campaign cache (the library is not served): the
// fetched response held in memory.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

public class CampaignCacheClient {
    public FetchEligibleCampaignsResponse cachedResponse;

    public static FetchEligibleCampaignsResponse a(CampaignCacheClient client) {
        return client.cachedResponse;
    }

    public static void b(CampaignCacheClient client, FetchEligibleCampaignsResponse response) {
        client.cachedResponse = response;
    }

    public static void d(CampaignCacheClient client, FetchEligibleCampaignsResponse response) {
        client.cachedResponse = response;
    }
}
