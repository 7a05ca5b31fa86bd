/*
 * Shows the manage-space screen and logs a "data_intercept" event each time the screen is created.
 * The clear-cached-data view is given a SettingsClickListener built on the application context.
 * The go-back view is given a ClickHandler that receives this activity.
 */
package com.dallaza.firstapp

import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.support.AppLog
import app.support.ClickHandler
import app.support.EventTracker
import app.support.SettingsClickListener

class ManageSpaceActivity: AppCompatActivity() {

    companion object {
        const val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx =  PosseApplication.getContext()

        AppLog.logInfo("launching manage space activity")

        setContentView(R.layout.activity_manage_space)

        // Logged with an empty JSON object, so the event has no parameters.
        EventTracker.logEvent("data_intercept", JsonObject())

        val clearCachedDataBtn : TextView  = findViewById(R.id.clear_cached_data)
        clearCachedDataBtn.setOnClickListener(SettingsClickListener(ctx))
        val goBackBtn : TextView  = findViewById(R.id.go_back)
        goBackBtn.setOnClickListener(ClickHandler(this))
    }
}
