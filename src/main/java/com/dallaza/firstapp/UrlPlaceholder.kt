/*
 * Each entry's placeholder is the literal token that replaceUrlPlaceholders searches for in a URL
 * and replaces.
 */
package com.dallaza.firstapp

/**
 * Provides constants to access frequently-used URL placeholders
 */
@Suppress("MemberVisibilityCanBePrivate")
enum class UrlPlaceholder(val placeholder: String) {
    UID("{uid}"),
    UUID("{uuid}"),
    AAID("{aaid}"),
    COHORT("{cohort}"),
    LANG("{lang}"),
    CONTENT_LANG("{contentLang}"),
    PARTNER("{partner}"),
    APP_VERSION("{appVersion}"),
    APP_VERSION_CODE("{appVersionCode}"),
    DNT("{dnt}"),
    CONTENT_DOMAIN("{content_domain}"),
    USER_AGENT("{userAgent}"),
    TIMESTAMP("{timestamp}"),
    HOUR("{hour}"),
    MNC_MCC("{mnc_mcc}"),
    LONGITUDE("{lng_v2}"),
    LATITUDE("{lat_v2}"),
    COUNTRY("{country_v2}"),
    /**
     * The first four entries from here get no device value in replaceUrlPlaceholders; a caller
     * supplies them as pairs.
     */
    DELIVERY_MODE("{mode}"),
    UTM_SOURCE("{utm_source}"),
    UTM_MEDIUM("{utm_medium}"),
    UTM_CAMPAIGN("{utm_campaign}"),
    CAMPAIGN_ID("{campaignId}"),
    DARK_MODE("{darkMode}");
}
