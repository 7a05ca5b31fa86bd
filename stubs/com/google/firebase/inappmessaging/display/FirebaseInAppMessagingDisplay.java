// Replacement for Firebase In-App Messaging's display (the library is not served): the message
// shown last over its activity.
package com.google.firebase.inappmessaging.display;

import android.app.Activity;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class FirebaseInAppMessagingDisplay {
    public Activity activity;
    public InAppMessage shownMessage;
    public FirebaseInAppMessagingDisplayCallbacks callbacks;

    public static void a(FirebaseInAppMessagingDisplay display, Activity activity, InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        display.activity = activity;
        display.shownMessage = message;
        display.callbacks = callbacks;
    }
}
