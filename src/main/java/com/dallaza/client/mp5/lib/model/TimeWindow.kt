/*
 * Open, Serializable span with private, nullable start and end times of type java.sql.Time.
 */
package com.dallaza.client.mp5.lib.model

import androidx.annotation.Keep
import java.sql.Time

@Keep
open class TimeWindow : JsonizableImpl() {

    private var startTime: Time? = null
    private var endTime: Time? = null

    companion object {
        private const val serialVersionUID = -2293746273114560943L
    }
}
