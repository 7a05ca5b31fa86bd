package com.dallaza.firstapp

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.support.ActionClickListener
import app.support.DeepLinkHandler
import app.support.MainActivityObserver
import app.support.MainBannerCallback
import app.tasks.handlers.FailureHandler
import com.dallaza.firstapp.advertising.InterstitialAd
import com.dallaza.firstapp.permissions.PermissionUtil
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.support.AppLog
import app.support.LocationTracker
import app.support.EventTracker
import app.support.MainActivityClickListener
import app.support.MainActivityContentObserver
import app.support.TermsOfService
import com.dallaza.firstapp.advertising.BannerAdView
import com.dallaza.firstapp.enums.FragmentType
import com.dallaza.firstapp.onboarding.Onboarding
import com.dallaza.firstapp.fragment.ThirdPartyCntDialogFragment
import com.dallaza.firstapp.fragment.TosDialogFragment
import com.dallaza.firstapp.fragment.settings.SettingsFragment
import com.dallaza.firstapp.viewmodels.ContentFragmentViewModel
import com.dallaza.firstapp.viewmodels.OverlayPermissionViewModel
import com.dallaza.firstapp.viewmodels.TopicsViewModel
import com.dallaza.firstapp.viewmodels.TosFragmentViewModel
import com.dallaza.firstapp.widget.WidgetEvents
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The launcher: the terms-of-service consent while the terms are not accepted, then the content of
 * the selected topic tab under a bottom navigation of the five topic tabs, with settings in place
 * of the content on request.
 */
class MainActivity : AppCompatActivity() {
    lateinit var topicsViewModel: TopicsViewModel
    lateinit var tosViewModel: TosFragmentViewModel
    lateinit var contentViewModel: ContentFragmentViewModel
    lateinit var overlayPermissionViewModel: OverlayPermissionViewModel
    @JvmField var topicsLoaded = false
    @JvmField var fromWidgetArticle = false
    @JvmField var bannerAdView: BannerAdView? = null
    @JvmField var currentFragmentType = FragmentType("", "")
    @JvmField var selectedNavItemId = R.id.nav_one

    private val navItemIds = listOf(R.id.nav_one, R.id.nav_two, R.id.nav_three, R.id.nav_four, R.id.nav_five)
    private val bottomNav get() = findViewById<BottomNavigationView>(R.id.bottom_nav)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logWidgetClick(intent)
        PosseApplication.captureTraffic(intent)
        setContentView(R.layout.activity_main)
        val viewModels = ViewModelProvider(this)
        topicsViewModel = viewModels.get(TopicsViewModel::class.java)
        tosViewModel = viewModels.get(TosFragmentViewModel::class.java)
        contentViewModel = viewModels.get(ContentFragmentViewModel::class.java)
        overlayPermissionViewModel = viewModels.get(OverlayPermissionViewModel::class.java)

        tosViewModel.tosAccepted.observe(this, MainActivityContentObserver(this, 0))
        contentViewModel.clickedUrl.observe(this, MainActivityContentObserver(this, 1))
        topicsViewModel.currentTabTopics.observe(this, MainActivityContentObserver(this, 2))
        topicsViewModel.topicRequested.observe(this, DeepLinkHandler(this, 1))
        topicsViewModel.pathRequested.observe(this, MainActivityObserver(this, 0))
        tosViewModel.tosAccepted.observe(this, DeepLinkHandler(this, 2))
        overlayPermissionViewModel.showOverlayPermissionSetting.observe(this, MainActivityObserver(this, 1))
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this, DeepLinkHandler(this, 0)).addOnFailureListener(this, FailureHandler(0))
        fromWidgetArticle = !intent.getStringExtra(ARTICLE_URL).isNullOrEmpty()

        bottomNav.setOnNavigationItemSelectedListener { item ->
            val from = currentFragmentType
            selectedNavItemId = item.itemId
            val type = fragmentTypeForNavItem(item.itemId)
            EventTracker.logNavigation(from.tag, "#${from.tag}", type.tag, "#${type.tag}")
            loadContentForType(type, "")
            true
        }
        findViewById<View>(R.id.imageButtonSettings).setOnClickListener(MainActivityClickListener(this, 0))
        findViewById<View>(R.id.settings_header).setOnClickListener(MainActivityClickListener(this, 1))
        findViewById<View>(R.id.imageButtonBack).setOnClickListener(ActionClickListener(this))

        if (savedInstanceState != null) selectedNavItemId = savedInstanceState.getInt(NAV_ITEM, selectedNavItemId)
        if (supportFragmentManager.findFragmentByTag(FragmentType.SETTINGS.tag) != null) {
            currentFragmentType = FragmentType.SETTINGS
            showSettings(true)
        }
        if (TermsOfService.needsAcceptance) {
            if (supportFragmentManager.findFragmentByTag(TOS_TAG) == null) {
                TosDialogFragment().show(supportFragmentManager, TOS_TAG)
            }
        } else if (savedInstanceState == null) {
            tosViewModel.tosAccepted.value = true
        }
    }

    /**
     * Location updates start once the coarse-location prompt (request 101) is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            LocationTracker.checkAndRequestPermission(this, "permission")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        logWidgetClick(intent)
        if (tosViewModel.tosAccepted.value == true) {
            showPushedContent(intent)
            if (!intent.getStringExtra(ARTICLE_URL).isNullOrEmpty()) {
                selectTabByTag(intent.getStringExtra("appWidgetArticleNavbar").orEmpty())
                // Still there when the article's tab was already selected.
                if (intent.hasExtra(ARTICLE_URL)) loadContentForType(fragmentTypeForNavItem(selectedNavItemId), "")
            }
        }
    }

    /**
     * A tap on a home-screen widget: on one of its articles, or on the widget itself.
     */
    private fun logWidgetClick(intent: Intent) {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (intent.getStringExtra("source") != "widget" || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        val key = intent.getStringExtra("appWidgetArticleKey")
        if (key != null) WidgetEvents.widgetClickedArticle(widgetId, key) else WidgetEvents.widgetClickedOpenApp(widgetId)
    }

    /**
     * Content a push message brought: the preloaded view FsdWebViewService keeps under "key", or
     * else its "url" loaded afresh.
     */
    private fun showPushedContent(intent: Intent) {
        val key = intent.getIntExtra("key", -1)
        val url = intent.getStringExtra("url")
        if (key >= 0) contentViewModel.contentKey.value = key
        else if (!url.isNullOrEmpty()) contentViewModel.contentUrl.value = url
        intent.removeExtra("key")
        intent.removeExtra("url")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(NAV_ITEM, selectedNavItemId)
    }

    /**
     * Leaves the consent screen, if it shows, and loads the topic tabs.
     */
    fun routeLaunchIntent() {
        (supportFragmentManager.findFragmentByTag(TOS_TAG) as TosDialogFragment?)?.dismissAllowingStateLoss()
        if (!topicsLoaded) {
            topicsLoaded = true
            topicsViewModel.loadTopics()
        }
        if (bannerAdView == null) BannerAdView.request(this, MainBannerCallback(this))
        if (Onboarding.enabled && !Onboarding.completed) Onboarding.show(supportFragmentManager)
        showPushedContent(intent)
        if (!PermissionUtil.isOverlayPermAccepted(this) && overlayPermissionViewModel.hasShownPermissionDialog.value != true) {
            overlayPermissionViewModel.hasShownPermissionDialog.value = true
            overlayPermissionViewModel.showOverlayPermissionSetting.value = true
        }
    }

    fun loadTopicsFromWidget() {
        topicsLoaded = true
        topicsViewModel.loadTopics()
    }

    fun fragmentTypeForNavItem(navItemId: Int): FragmentType {
        val topic = topicsViewModel.currentTabTopics.value?.getOrNull(navItemIds.indexOf(navItemId).coerceAtLeast(DEFAULT_INDEX))
        return if (topic == null) FragmentType("", "") else FragmentType(topic.tag.uppercase(), topic.tag)
    }

    /**
     * A topic type loads [url], or the topic's own URL when [url] is blank, into the content view.
     */
    fun loadContentForType(type: FragmentType, url: String) {
        AppLog.logDebug("[MAIN] load ${type.tag} $url")
        when (type.tag) {
            FragmentType.USER_SELECTED_URL.tag ->
                ThirdPartyCntDialogFragment.newInstance(url).show(supportFragmentManager, type.tag)
            FragmentType.SETTINGS.tag -> {
                currentFragmentType = type
                showSettings(true)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.main_container, SettingsFragment(), type.tag).commitAllowingStateLoss()
            }
            else -> {
                currentFragmentType = type
                showSettings(false)
                supportFragmentManager.findFragmentByTag(FragmentType.SETTINGS.tag)?.let {
                    supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                }
                val articleUrl = intent.getStringExtra(ARTICLE_URL).also { intent.removeExtra(ARTICLE_URL) }
                val contentUrl = url.ifBlank { articleUrl ?: topicsViewModel.getTopicByTag(type.tag)?.url.orEmpty() }
                if (contentUrl.isNotEmpty()) contentViewModel.contentUrl.value = AppUtils.prepareUrl(contentUrl)
            }
        }
    }

    private fun showSettings(settings: Boolean) {
        val content = if (settings) View.GONE else View.VISIBLE
        val header = if (settings) View.VISIBLE else View.GONE
        findViewById<View>(R.id.fsd_content).visibility = content
        findViewById<View>(R.id.imageButtonSettings).visibility = content
        findViewById<View>(R.id.settings_header).visibility = header
        findViewById<View>(R.id.imageButtonBack).visibility = header
    }

    fun selectTabByTag(tag: String) {
        val index = topicsViewModel.currentTabTopics.value.orEmpty().indexOfFirst { it.tag.equals(tag, true) }
        if (index >= 0) bottomNav.selectedItemId = navItemIds[index]
    }

    /**
     * /app/&lt;tag&gt;/... selects the tab of that topic.
     */
    fun handlePathSegments(path: List<String>) {
        if (path.size > 1) selectTabByTag(path[1])
    }

    fun showInterstitialThen(url: String, then: Runnable?) {
        AppLog.logDebug("[MAIN] interstitial before $url")
        InterstitialAd.show(this, then)
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val TOS_TAG = "tos"
        private const val NAV_ITEM = "selectedNavItemId"
        private const val ARTICLE_URL = "appWidgetArticleUrl"
    }
}
