// Replacement for Firebase In-App Messaging's display error listener (the library is not served).
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDisplayErrorListener {
    void displayErrorEncountered(InAppMessage message, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason reason);
}
