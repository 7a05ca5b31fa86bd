// Replacement for Firebase In-App Messaging's campaign model (the library is not served): the
// members this app calls.
package com.google.internal.firebase.inappmessaging.v1;

public final class CampaignProto {
    /** One campaign with the time window in which it may show. */
    public static final class ThickContent {
        public final String campaignId;
        public final long campaignStartTimeMillis;
        public final long campaignEndTimeMillis;
        public final java.util.Set<String> triggerEvents = new java.util.HashSet<>();
        public String messageType = "MODAL";
        public boolean isTestCampaign;

        public ThickContent(String campaignId, long campaignStartTimeMillis, long campaignEndTimeMillis) {
            this.campaignId = campaignId;
            this.campaignStartTimeMillis = campaignStartTimeMillis;
            this.campaignEndTimeMillis = campaignEndTimeMillis;
        }
    }
}
