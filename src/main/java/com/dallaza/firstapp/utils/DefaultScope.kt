/*
 * Coroutine scope that runs on the Default dispatcher under its own Job.
 */
package com.dallaza.firstapp.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * A default implementation of a CoroutineScope.
 */
class DefaultScope : CoroutineScope {
    /**
     * Each instance creates a fresh Job, so cancelling one scope leaves the others running.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.Default

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
