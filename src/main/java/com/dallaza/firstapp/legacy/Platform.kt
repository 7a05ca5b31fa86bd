package com.dallaza.firstapp.legacy

/**
 * The legacy app an install was migrated from.
 */
enum class Platform { NEPTUNE, PISTACHIO, TOBAGO }
