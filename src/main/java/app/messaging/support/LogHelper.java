package app.messaging.support;

import kotlin.jvm.internal.Intrinsics;

import app.support.AppLog;

public final class LogHelper {
    
    /**
     * Null-checks a value and logs an error with a {@link Throwable}.
     *
     * @param message     The value that is checked for null.
     * @param messageName The name of the checked value (used for null checks).
     * @param logMessage  The message used in the {@link Throwable} constructor.
     * @param tag         The message logged with the error.
     */
    public static void logFcmError(String message, String messageName, String logMessage, String tag) {
        // The check runs first, so a null message throws before anything is logged.
        Intrinsics.checkNotNullParameter(message, messageName);
        // The new Throwable supplies a stack trace pointing at this call.
        AppLog.logError(tag, new Throwable(logMessage));
    }
    
}
