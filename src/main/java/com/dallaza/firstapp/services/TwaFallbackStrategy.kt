package com.dallaza.firstapp.services

import android.content.Context
import androidx.browser.trusted.TrustedWebActivityIntentBuilder as g_2

/**
 * Alternate launch path; a null customTabPackageName means no package is given.
 */
interface TwaFallbackStrategy {
    fun launch(context: Context, builder: g_2, customTabPackageName: String?)
}
