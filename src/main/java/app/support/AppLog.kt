/*
 * Sends log messages to Logcat under one tag and, unless they are marked sensitive, to the
 * Crashlytics log as well. Errors also record the throwable in Crashlytics. The top-level
 * functions do the work, and the AppLog object forwards to them so callers, including Java ones
 * through its static and overload annotations, have one entry point.
 */
package app.support

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

private const val logTag = "firstapp"

fun logDebug(msg: String, sensitive: Boolean = false) {
    when (sensitive) {
        // Sensitive messages stay in the device log only, with a suffix added so they stand out
        // there, and never reach Crashlytics.
        true -> Log.d(logTag, "$msg [sensitive]")
        false -> {
            android.util.Log.d(logTag, msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }
    }
}

fun logInfo(msg: String, sensitive: Boolean = false) {
    when (sensitive) {
        true -> Log.i(logTag, "$msg [sensitive]")
        false -> {
            Log.i(logTag, msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }
    }
}

/**
 * Behaves the same as logInfo. The AppLog wrapper calls it without a flag, so messages sent
 * through that path always go to Crashlytics.
 */
fun logInfoMasked(msg: String, sensitive: Boolean = false) {
    when (sensitive) {
        true -> Log.i(logTag, "$msg [sensitive]")
        false -> {
            Log.i(logTag, msg)
            FirebaseCrashlytics.getInstance().log(msg)
        }
    }
}

fun logError(msg: String, err: Throwable) {
    val crashlytics = FirebaseCrashlytics.getInstance()
    android.util.Log.e(logTag, msg, err)
    crashlytics.log(msg)
    crashlytics.recordException(err)
}

/**
 * The object form the callers use; each member forwards to the functions above.
 */
object AppLog {
    @JvmStatic @JvmOverloads fun logDebug(msg: String, sensitive: Boolean = false) = app.support.logDebug(msg, sensitive)
    @JvmStatic @JvmOverloads fun logInfo(msg: String, sensitive: Boolean = false) = app.support.logInfo(msg, sensitive)
    @JvmStatic fun logInfoMasked(msg: String) = app.support.logInfoMasked(msg)
    @JvmStatic fun logError(msg: String, err: Throwable) = app.support.logError(msg, err)
    fun d(msg: String) = app.support.logDebug(msg)
    fun debug(msg: String) = app.support.logDebug(msg)
    fun info(msg: String) = app.support.logInfo(msg)
    /**
     * Builds a throwable from the message, so a non-fatal is recorded even without a real
     * exception; its stack trace starts inside this method.
     */
    fun error(msg: String) = app.support.logError(msg, Throwable(msg))
}
