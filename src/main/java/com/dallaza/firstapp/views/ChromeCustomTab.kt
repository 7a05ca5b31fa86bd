/*
 * Builds and launches an ACTION_VIEW intent pinned to Chrome, with Custom Tabs extras set by their
 * raw key strings and a fade animation. buildCustomTabsIntent returns the intent together with
 * activity start options as a CustomTabRequest. launch starts that intent with those options.
 * isSupported asks the package manager whether Chrome exposes the Custom Tabs service; launch does
 * not call it, so callers check it first.
 */
package com.dallaza.firstapp.views

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import app.support.RemoteConfigHelper

import tabs.CustomTabRequest

object ChromeCustomTab {
    private const val CHROME_PACKAGE = "com.android.chrome"
    private const val SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"

    fun buildCustomTabsIntent(context: Context, url: String): CustomTabRequest {

        val builder = Intent(Intent.ACTION_VIEW)
        // Both defaults are always null, so outside the configured domain no toolbar or navigation
        // bar colour is put and the browser's own colours apply.
        val syscolor: Int? = null
        val textcolor: Int? = null

        val prod = RemoteConfigHelper.getString("fotoscape_domain")
        val hostString = Uri.parse( url).host?.lowercase()

        // The lowercased URL host must equal the configured string exactly, so another subdomain,
        // a differently cased config value or an unparseable URL gives false.
        val colorsCondition = hostString == prod

        // if it is fotoscape, use black, else, leave the defaults
        val color1 = if ( colorsCondition) -0x1000000 else syscolor
        val color2 = if ( colorsCondition) -0x1000000 else textcolor
        if (colorsCondition) {
            builder.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0)
        }

        builder.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        builder.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
        val slideinAnim = ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
        builder.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
        // A fresh Intent has no extras, so this branch always runs. The SESSION key with a null
        // binder still marks the intent as a Custom Tabs request.
        if (!builder.hasExtra("android.support.customtabs.extra.SESSION")) {
            // no session is bound, so pass an empty one
            builder.putExtras( Bundle().apply {
                putBinder("android.support.customtabs.extra.SESSION", null)
            })
        }
        builder.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
        builder.putExtras(Bundle().apply {
            if (color1 != null) putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color1)
            if (color2 != null) putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", color2)
        })
        builder.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 1)
        // NEW_TASK lets launch start the tab from a non-activity context.
        builder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Pinning the package makes startActivity throw ActivityNotFoundException when Chrome is
        // absent.
        builder.setPackage(CHROME_PACKAGE)
        builder.setData(Uri.parse(url))

        return CustomTabRequest(builder, slideinAnim)
    }

    /**
     * Checks if Chrome Custom Tabs service is supported on the device.
     * @param context The context to check the Chrome Custom Tabs
     * @return true if Chrome Custom Tabs service is supported on the device else false.
     */
    fun isSupported(context: Context): Boolean {
        val serviceIntent = Intent(SERVICE_ACTION)
        serviceIntent.setPackage(CHROME_PACKAGE)
        val resolveInfos = context.packageManager?.queryIntentServices(serviceIntent, 0)
        // Returns false when the package manager is null or no matching service resolves.
        return !(resolveInfos == null || resolveInfos.isEmpty())
    }

    fun launch(context: Context, url: String)
    {
        val customTabsIntent =  buildCustomTabsIntent(context,url)

        // Re-parses the URL and sets the same data buildCustomTabsIntent already set.
        val uri = Uri.parse(url)
        customTabsIntent.intent.data = uri

        // start the tab with its animation options
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.options)
    }
}
