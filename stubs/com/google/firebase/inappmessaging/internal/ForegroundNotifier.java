// Replacement for Firebase In-App Messaging's foreground tracker (the library is not served).
package com.google.firebase.inappmessaging.internal;

public class ForegroundNotifier {
    private boolean foreground;

    public void onActivityResumed() {
        foreground = true;
    }

    public boolean isForeground() {
        return foreground;
    }

    /** The delayed check after an activity pauses: the app has left the foreground. */
    public static void a(ForegroundNotifier notifier) {
        notifier.foreground = false;
    }
}
