// Replacement for Firebase In-App Messaging's fetched campaigns (the library is not served).
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import java.util.ArrayList;
import java.util.List;

public final class FetchEligibleCampaignsResponse {
    public final List<ThickContent> campaigns = new ArrayList<>();
}
