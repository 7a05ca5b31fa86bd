package app.support

import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.UrlPlaceholder
import com.dallaza.firstapp.replaceUrlPlaceholders

/**
 * Terms of Service acceptance state and URLs.
 */
object TermsOfService {
    /**
     * A missing tos_accepted value reads as not accepted.
     */
    var tosStore = PreferenceStore("tos")

    /**
     * Builds the Terms of Use URL, replacing placeholders with specified values.
     *
     * @param replacements the replacements to apply to the URL.
     *
     * @return the built url
     */
    @JvmStatic
    fun buildTosUrl(vararg replacements: Pair<UrlPlaceholder, String>): String {
        // The remote config URL holds placeholders that replaceUrlPlaceholders fills from the
        // given pairs.
        val url = RemoteConfigHelper.getString("tos_url")
        return replaceUrlPlaceholders(url, *replacements)
    }

    /**
     * Gets whether the user has accepted the terms of use.
     *
     * @return true if the user has accepted the terms of use.
     */
    @JvmStatic
    val isAccepted: Boolean
        get() = tosStore.getValue("tos_accepted") as Boolean? ?: false

    /**
     * Gets the stored campaign URL for the Terms of Service prompt. If this is not defined,
     * generates the URL.
     *
     * @return the campaign URL for the Terms of Service prompt.
     */
    @JvmStatic
    val campaignUrl: String
        get() {
            // A stored URL wins. A generated one is not saved, so it is rebuilt on every read.
            var campaignUrl = tosStore.getValue("tos_campaign_url") as String?
            if (campaignUrl == null) {
                // if the campaign URL hasn't been defined at runtime, generate it now
                campaignUrl = buildTosUrl(
                    UrlPlaceholder.UTM_SOURCE to PosseApplication.trafficSource.source,
                    UrlPlaceholder.UTM_MEDIUM to "launch",
                    UrlPlaceholder.UTM_CAMPAIGN to "app_optin_page")
            }
            return campaignUrl
        }

    /**
     * Gets whether the user still has to accept the TOS.
     */
    @JvmStatic
    val needsAcceptance: Boolean
        get() = !isAccepted
}
