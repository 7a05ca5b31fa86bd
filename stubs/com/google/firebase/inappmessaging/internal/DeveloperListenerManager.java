// Replacement for Firebase In-App Messaging's developer listeners (the library is not served): a
// click or display error reaches the listener the app registered.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayErrorListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class DeveloperListenerManager {
    public static final class ClicksExecutorAndListener {
        public final FirebaseInAppMessagingClickListener listener;

        public ClicksExecutorAndListener(FirebaseInAppMessagingClickListener listener) {
            this.listener = listener;
        }
    }

    public static final class ErrorsExecutorAndListener {
        public final FirebaseInAppMessagingDisplayErrorListener listener;

        public ErrorsExecutorAndListener(FirebaseInAppMessagingDisplayErrorListener listener) {
            this.listener = listener;
        }
    }

    /**
     * b and d both call the listener straight away on the calling thread, while the library runs
     * it on the executor kept with each listener; these holders keep no executor.
     */
    public static void b(ClicksExecutorAndListener clicks, InAppMessage message, Action action) {
        clicks.listener.messageClicked(message, action);
    }

    public static void d(ErrorsExecutorAndListener errors, InAppMessage message, InAppMessagingErrorReason reason) {
        errors.listener.displayErrorEncountered(message, reason);
    }
}
