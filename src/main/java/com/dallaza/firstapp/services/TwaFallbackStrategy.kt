package com.dallaza.firstapp.services

import android.content.Context
import androidx.browser.trusted.TrustedWebActivityIntentBuilder

/**
 * Alternate launch path; a null customTabPackageName means no package is given.
 */
interface TwaFallbackStrategy {
    fun launch(context: Context, builder: TrustedWebActivityIntentBuilder, customTabPackageName: String?)
}
