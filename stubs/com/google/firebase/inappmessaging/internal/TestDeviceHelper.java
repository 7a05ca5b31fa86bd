// Replacement for Firebase In-App Messaging's test device check (the library is not served): a
// fetch that holds a test campaign makes this a test device.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

public class TestDeviceHelper {
    public boolean testDevice;

    public void processCampaignFetch(FetchEligibleCampaignsResponse response) {
        for (ThickContent content : response.campaigns) {
            testDevice |= content.isTestCampaign;
        }
    }
}
