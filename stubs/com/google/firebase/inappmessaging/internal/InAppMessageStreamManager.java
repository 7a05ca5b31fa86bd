// Replacement for Firebase In-App Messaging's stream manager (the library is not served): the
// campaign filter this app calls.
package com.google.firebase.inappmessaging.internal;

import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent;

public class InAppMessageStreamManager {
    private final boolean testDevice;

    public InAppMessageStreamManager(boolean testDevice) {
        this.testDevice = testDevice;
    }

    /** The campaign cache was cleared. */
    public static void C() {
        android.util.Log.d("FIAM.Headless", "Cached campaigns were cleared");
    }

    /** A campaign shows on a test device, or while now lies in its time window. */
    public static boolean a(InAppMessageStreamManager manager, ThickContent content) {
        long now = System.currentTimeMillis();
        return manager.testDevice || (content.campaignStartTimeMillis <= now && now < content.campaignEndTimeMillis);
    }

    /** The content for a foreground event, or null when it may not show now. */
    public static Object b(InAppMessageStreamManager manager, String event, ThickContent content) {
        return a(manager, content) ? content : null;
    }
}
