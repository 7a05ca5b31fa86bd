/*
 * Handles a resolved Firebase Dynamic Link and observes LiveData for MainActivity. onSuccess
 * records traffic source data, rebuilds the terms of service URL from it, and turns the link path
 * into one of three requests: a tab, an onboarding step, or a raw path. The activity's view models
 * carry these requests to their observers. As an observer, the kind passed at construction chooses
 * the job: kind 1 acts on a requested topic, and any other kind finishes a launch from a widget
 * article.
 */
package app.support

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.dallaza.firstapp.MainActivity
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.onboarding.Onboarding
import com.dallaza.firstapp.utils.mpItemToIntOr
import com.dallaza.firstapp.utils.TrafficSource
import androidx.lifecycle.Observer
import com.dallaza.firstapp.UrlPlaceholder

class DeepLinkHandler(private val activity: MainActivity, private val kind: Int): OnSuccessListener<PendingDynamicLinkData>, Observer<Any?> {
    override fun onSuccess(data: PendingDynamicLinkData?) {
        when (val deepLink = data?.link) {
            null -> logDebug("getDynamicLink: no link found")
            else -> {
                logDebug("getDynamicLink deeplink=$deepLink")
                logDebug("handling deeplink=$deepLink")
                val trafficSource = TrafficSource(deepLink)
                // Only a non-empty TrafficSource replaces the stored one. A link that yields an
                // empty one leaves the stored source and the ready flag as they were.
                if (! trafficSource.isEmpty()) {
                    PosseApplication.trafficSource = trafficSource
                    PosseApplication.ready = true
                }
                if (! TrafficSource(deepLink).isEmpty()) {
                    val utmParams = PosseApplication.trafficSource
                    val url = TermsOfService.buildTosUrl(
                        UrlPlaceholder.UTM_SOURCE to utmParams.source,
                        UrlPlaceholder.UTM_MEDIUM to utmParams.medium,
                        UrlPlaceholder.UTM_CAMPAIGN to utmParams.campaign
                    )
                    activity.tosViewModel.contentUrl.value = url
                }
                val path = deepLink.pathSegments
                // Only paths of the form /app/<action>/... are handled; for example, /app/tab/news
                // gives path [app, tab, news]. Any other path, including a bare /app, is ignored.
                if (1 < path.size && "app" == path[0]) {
                    when (path[1]) {
                        "tab" -> when (2) {
                            in path.indices -> {
                                // Reached only when index 2 exists. /app/tab/news requests tab
                                // news, while /app/tab (indices 0..1) takes the branch that sets
                                // null.
                                val tabName = path[2]
                                logDebug("load tabName=$tabName")
                                activity.topicsViewModel.topicRequested.value = tabName
                            }
                            else -> {
                                logDebug("load tabs")
                                activity.topicsViewModel.topicRequested.value = null
                            }
                        }
                        "onboarding" -> {
                            // The step comes from mpItemToIntOr with index 3 and fallback -1. If
                            // the terms are not yet accepted, the step is stored on Onboarding to
                            // resume later rather than shown now.
                            val defaultStep = path.mpItemToIntOr(3, -1)
                            when {
                                TermsOfService.isAccepted -> Onboarding.show(activity.supportFragmentManager, defaultStep)
                                else -> Onboarding.resumeFrom = defaultStep
                            }
                        }
                        else -> activity.topicsViewModel.pathRequested.value = path
                    }
                }
            }
        }
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                val topic = value as String?
                if (topic != null) {
                    logDebug("topicRequested changed topic=$topic tabSet=" + activity.topicsViewModel.tabSet)
                    // While tabs are not set, topicRequested keeps the topic. Once it is handled,
                    // the value is cleared with postValue so the same topic is not selected again.
                    when (activity.topicsViewModel.tabSet) {
                        false -> {}
                        true -> {
                            activity.selectTabByTag(topic)
                            activity.topicsViewModel.topicRequested.postValue(null)
                        }
                    }
                }
            }
            else ->
                when {
                    activity.fromWidgetArticle -> {
                            // The flag is cleared after the check, so the widget handling runs
                            // only once per widget launch.
                            if (!activity.topicsLoaded) activity.loadTopicsFromWidget()
                            activity.fromWidgetArticle = false
                        }
                }
        }
    }
}
