/*
 * Carries the five UTM campaign parameters, read from a link's query with missing ones as empty
 * strings, and can copy them onto another Uri or format them for logging.
 */
package com.dallaza.firstapp.utils

import android.net.Uri

data class TrafficSource(val source: String = "", val medium: String = "",
                          val campaign: String = "", val term: String = "", val content: String = "") {

    constructor(uri: Uri) : this(source = uri.getQueryParameter("utm_source") ?: "",
            medium = uri.getQueryParameter("utm_medium") ?: "",
            campaign = uri.getQueryParameter("utm_campaign") ?: "",
            term = uri.getQueryParameter("utm_term") ?: "",
            content = uri.getQueryParameter("utm_content") ?: "")

    /**
     * Appends each non-blank field as its utm_ parameter; appendQueryParameter adds the value
     * alongside any same-named parameter already in uri rather than replacing it.
     */
    fun addTo(uri: Uri): Uri {
        val builder = uri.buildUpon()

        if (!source.isNullOrBlank()) builder.appendQueryParameter("utm_source", source)
        if (!medium.isNullOrBlank()) builder.appendQueryParameter("utm_medium", medium)
        if (!campaign.isNullOrBlank()) builder.appendQueryParameter("utm_campaign", campaign)
        if (!term.isNullOrBlank()) builder.appendQueryParameter("utm_term", term)
        if (!content.isNullOrBlank()) builder.appendQueryParameter("utm_content", content)

        return builder.build()
    }

    /**
     * True only when all five fields are blank.
     */
    fun isEmpty(): Boolean = source.isNullOrBlank() and medium.isNullOrBlank() and campaign.isNullOrBlank() and
            term.isNullOrBlank() and content.isNullOrBlank()

    /**
     * Lists the non-blank fields, each with a colon before it: source "mail" and campaign "spring"
     * give ":source=mail:campaign=spring", and all blank gives an empty string.
     */
    override fun toString(): String {
        var log: String = ""
        if (!source.isNullOrBlank()) {
            log = "$log:source=$source"
        }
        if (!medium.isNullOrBlank()) {
            log = "$log:medium=$medium"
        }
        if (!campaign.isNullOrBlank()){
            log = "$log:campaign=$campaign"
        }
        if (!term.isNullOrBlank()){
            log = "$log:term=$term"
        }
        if (!content.isNullOrBlank()){
            log = "$log:content=$content"
        }
        return log
    }
}
