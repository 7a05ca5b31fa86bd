// Replacement for Firebase In-App Messaging's metrics logger (the library is not served): it keeps
// the events it logs.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import java.util.ArrayList;
import java.util.List;

public class MetricsLoggerClient {
    public final List<String> events = new ArrayList<>();

    public void logDismiss(InAppMessage message, InAppMessagingDismissType type) {
        events.add("dismiss " + message.getCampaignId() + " " + type);
    }

    public void logMessageClick(InAppMessage message, Action action) {
        events.add("click " + message.getCampaignId() + " " + action.getActionUrl());
    }

    /** A click, logged once the installation id is known. */
    public static void c(MetricsLoggerClient client, InAppMessage message, String installationId) {
        client.events.add("click " + message.getCampaignId() + " " + installationId);
    }

    /** An impression, logged once the installation id is known. */
    public static void a(MetricsLoggerClient client, InAppMessage message, String installationId) {
        client.events.add("impression " + message.getCampaignId() + " " + installationId);
    }
}
