package com.dallaza.firstapp.models

/**
 * One resource request a content page made.
 */
data class WebActivityReport(val method: String, val url: String)
