// Replacement for Firebase In-App Messaging's impression list (the library is not served).
package com.google.internal.firebase.inappmessaging.v1.sdkserving;

import java.util.ArrayList;
import java.util.List;

public final class CampaignImpressionList {
    public final List<CampaignImpression> impressions = new ArrayList<>();
}
