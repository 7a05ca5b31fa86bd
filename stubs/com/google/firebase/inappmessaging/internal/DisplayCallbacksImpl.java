// Replacement for Firebase In-App Messaging's display callbacks (the library is not served): the
// dismissal and click this app reports.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class DisplayCallbacksImpl {
    private final MetricsLoggerClient metricsLoggerClient;
    private final InAppMessage message;

    public DisplayCallbacksImpl(MetricsLoggerClient metricsLoggerClient, InAppMessage message) {
        this.metricsLoggerClient = metricsLoggerClient;
        this.message = message;
    }

    public static void j(DisplayCallbacksImpl callbacks, Action action) {
        callbacks.metricsLoggerClient.logMessageClick(callbacks.message, action);
    }

    public static void i(DisplayCallbacksImpl callbacks, InAppMessagingDismissType type) {
        callbacks.metricsLoggerClient.logDismiss(callbacks.message, type);
    }
}
