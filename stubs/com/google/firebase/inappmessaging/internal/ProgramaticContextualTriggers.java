// Replacement for Firebase In-App Messaging's programmatic triggers (the library is not served).
package com.google.firebase.inappmessaging.internal;

public class ProgramaticContextualTriggers {
    private Listener listener;

    public interface Listener {
        void onEventTrigger(String trigger);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void triggerEvent(String trigger) {
        if (listener != null) listener.onEventTrigger(trigger);
    }
}
