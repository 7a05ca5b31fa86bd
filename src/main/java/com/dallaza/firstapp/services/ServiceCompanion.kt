package com.dallaza.firstapp.services

import android.content.Intent
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.utils.DefaultScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ServiceCompanion() {

    private val scope = DefaultScope()

    /**
     * stopAfter is seconds, e.g. 5 waits 5000 ms; the launched job is not returned, so it cannot
     * be cancelled.
     */
    fun stopService(stopAfter: Int) {
        scope.launch {
            delay(stopAfter * 1000L)
            stopService()
        }
    }

    fun stopService() {
        val appContext = PosseApplication.getContext()
        // declaringClass resolves to the enclosing Service only when this instance is a companion
        // object of it.
        val intent = Intent(appContext, this.javaClass.declaringClass)
        appContext.stopService(intent)
    }
}
