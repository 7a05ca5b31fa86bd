// Replacement for Firebase In-App Messaging's display callbacks (the library is not served): the
// dismiss types this app names.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {
    enum InAppMessagingDismissType { UNKNOWN_DISMISS_TYPE, AUTO, CLICK, SWIPE }
}
