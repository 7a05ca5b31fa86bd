package com.dallaza.firstapp.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Permission checks for this app's own package, with SDK-level shortcuts for older releases.
 */
object PermissionUtil {

    private const val SYSTEM_ALERT_WINDOW_PERMISSION_CODE = 52123

    fun isOverlayPermAccepted(context: Context): Boolean {
        // Below M the permission is granted at install, so this reports true without asking Settings.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    /**
     * The Settings screen's result returns to the activity's onActivityResult under requestCode,
     * 52123 unless one is given.
     */
    fun createPermissionIntent(activity: Activity, requestCode: Int = SYSTEM_ALERT_WINDOW_PERMISSION_CODE) {
        val url = "package:${activity.packageName}"
        val permIntent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse(url)
        )
        activity.startActivityForResult(permIntent, requestCode, null)
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        val pm = context.packageManager
        // Checks the grant held by this app's own package, not by any caller.
        val res = pm.checkPermission(permission, context.packageName)
        return res == PackageManager.PERMISSION_GRANTED
    }

    // USE_FULL_SCREEN_INTENT (added in Q)
    // Pre-Q, full screen intent permission is granted at install time.
    fun hasFullscreenIntentPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else {
            hasPermission(context, Manifest.permission.USE_FULL_SCREEN_INTENT)
        }
    }
}
