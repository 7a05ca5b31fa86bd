// Replacement for Firebase In-App Messaging's message model (the library is not served).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    private final String campaignId;

    public InAppMessage(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
