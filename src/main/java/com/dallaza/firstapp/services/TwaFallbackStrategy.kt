package com.dallaza.firstapp.services

import android.content.Context
import s.g_2

/**
 * Alternate launch path; a null customTabPackageName means no package is given.
 */
interface TwaFallbackStrategy {
    fun launch(context: Context, builder: g_2, customTabPackageName: String?)
}
