// Replacement for Firebase In-App Messaging's impression store (the library is not served): the
// impressions written last are the ones in memory.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;

public class ImpressionStorageClient {
    public CampaignImpressionList cachedImpressions = new CampaignImpressionList();

    public static void e(ImpressionStorageClient client, CampaignImpressionList impressions) {
        client.cachedImpressions = impressions;
    }
}
