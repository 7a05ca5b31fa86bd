/*
 * Logs an error through AppLog, wrapping the message in a new Throwable.
 */
package app.support;

public final class LogUtils {

    public static void logError(String message, String debugLog) {
        AppLog.logError(debugLog, new Throwable(message));
    }
}
