/*
 * Places, resizes, clicks and removes home-screen widgets through Launcher, with article and app
 * feeds served from files under stubs/server/content, and checks what each widget shows and which
 * events it logs. The @Before method resets the widget singletons and the stored navigation, since
 * they outlive a test, and points Remote Config at the server with the apps feed off. Tests that
 * need the apps tab turn it on through Device.config and then resize or place a widget, so the
 * widget is rebuilt with the new value. launcher.describe turns a widget into text with quoted
 * TextView texts, which shows and payload search; @After lets pending updates settle before the
 * server stops.
 */
package com.dallaza.firstapp

import com.dallaza.firstapp.device.ForegroundStarts
import com.dallaza.firstapp.device.Launcher
import app.widget.data.WidgetData
import app.widget.data.WidgetRepository
import com.dallaza.firstapp.widget.WidgetInfo
import widgetdata.WidgetNavigation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.ContentServer
import java.io.File

/**
 * The home-screen widgets, placed and used as a launcher would, with their feeds from the stand-in
 * content server.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest : ScreenTest() {
    private val server = ContentServer(File("stubs/server/content")).start()
    private val launcher = Launcher(device)

    @Before
    fun feeds() {
        // A fresh install: no widget data and the first category selected (the app's objects
        // outlive a test in this JVM).
        WidgetRepository.data = WidgetData()
        WidgetNavigation.categoryIndex = 0
        WidgetNavigation.previousCategoryIndex = 0
        // Clears the stored widget navigation, which would otherwise restore another test's
        // selected category.
        device.context.getSharedPreferences("widgetNavigation", 0).edit().clear().commit()
        // Reset here because one test sets it to true without restoring it.
        ForegroundStarts.refused = false
        // The base config every test starts from; tests override single keys on top of it, and
        // Device.config merges them into the defaults.
        device.config(mapOf("widget_articles_api_url" to "${server.url}/widget/articles.json",
            "widget_apps_api_url" to "${server.url}/widget/apps.xml", "widget_apps_enabled" to "false"))
    }

    @After
    fun stopServer() {
        // Pending widget updates finish before the server goes away, so none of them fails against
        // a stopped server.
        launcher.settle()
        server.stop()
    }

    /**
     * Texts are matched with their quotes, as Device.describe prints them, so "News" does not
     * match inside "News story 1".
     */
    private fun shows(id: Int, text: String) = "\"$text\"" in launcher.describe(id)

    /** The payload of the last event of that name. */
    private fun payload(event: String) = ShadowLog.getLogs().last { it.tag == "firstapp" && "\"name\":\"$event\"" in it.msg }.msg

    @Test
    fun aPlacedWidgetShowsNoNetworkUntilItsDataArrivesThenTabsAndTheFirstArticle() {
        // none.json returns no articles, so the first render shows the no connection text.
        device.config(mapOf("widget_articles_api_url" to "${server.url}/widget/none.json"))
        val id = launcher.place("providers.WidgetProviderMain", "medium")
        assertTrue(shows(id, "No connection. Tap to open the app."))
        assertTrue("\"size\":\"Medium\"" in payload("widget_added"))

        device.config(mapOf("widget_articles_api_url" to "${server.url}/widget/articles.json"))
        // Resizing makes the widget refresh, this time from the feed that has articles.
        launcher.resize(id, "medium")
        assertTrue(shows(id, "News") && shows(id, "Sports") && shows(id, "News story 1") && shows(id, "Read | 2 min"))
        assertFalse(shows(id, "No connection. Tap to open the app."))
    }

    @Test
    fun theFirstRefreshGoesThroughTheServiceOrTheWorkerWhenTheServiceIsRefused() {
        val first = launcher.place("providers.WidgetProviderMain", "medium")
        // Either the updater service was started, in which case Device.startServices lists it in
        // services, or the foreground notification was logged.
        assertTrue("com.dallaza.firstapp.services.WidgetUpdaterService" in device.services || logged("ForegroundService: notification posted"))
        assertTrue(shows(first, "News story 1"))
        assertTrue(File(device.context.filesDir, "widgetData").length() > 0)

        // Wiping both the file and the in-memory data makes the second widget fetch again; with
        // the foreground start refused, that refresh has to go through the worker.
        File(device.context.filesDir, "widgetData").delete()
        WidgetRepository.data = WidgetData()
        ForegroundStarts.refused = true
        val second = launcher.place("providers.WidgetProviderAlt", "small")
        assertTrue(logged("Updating widget through worker"))
        assertTrue(shows(second, "News story 1"))
    }

    @Test
    fun theAppsFeedAddsItsTabWhenEnabledAndOfflineWidgetsRenderAgainWhenTheNetworkIsBack() {
        device.config(mapOf("widget_apps_enabled" to "true"))
        val id = launcher.place("providers.WidgetProviderMain", "medium")
        assertTrue(shows(id, "Apps") && shows(id, "App 1") && shows(id, "App 2"))

        // Offline resize; the render count is taken before the network returns, and
        // Device.network(true) tells every registered callback its capabilities changed.
        device.network(false)
        launcher.resize(id, "small")
        val renders = ShadowLog.getLogs().count { "refreshing widgets" in it.msg }
        device.network(true)
        launcher.settle()
        assertTrue(ShadowLog.getLogs().count { "refreshing widgets" in it.msg } > renders)
    }

    @Test
    fun tabsAndArrowsMoveThroughCategoriesArticlesAndAppGroups() {
        val id = launcher.place("providers.WidgetProviderMain", "medium")
        launcher.click(id, "Sports")
        assertTrue(shows(id, "Sports story 1"))
        // The toggle event names both the category left and the one chosen, each with its anchor
        // URL.
        assertTrue("\"from\":{\"type\":\"News\",\"url\":\"#news\"},\"to\":{\"type\":\"Sports\",\"url\":\"#sports\"}" in payload("widget_toggled"))

        // The up arrow moves to the next article and the down arrow back to the previous one.
        launcher.click(id, "widget_article_arrow_up")
        assertTrue(shows(id, "Sports story 2"))
        assertTrue("widget_up" in events())
        launcher.click(id, "widget_article_arrow_dn")
        assertTrue(shows(id, "Sports story 1"))
        assertTrue("widget_down" in events())

        device.config(mapOf("widget_apps_enabled" to "true"))
        // The resize rebuilds the widget with the apps feed enabled, which adds the Apps tab.
        launcher.resize(id, "medium")
        launcher.click(id, "Apps")
        assertTrue(shows(id, "App 1") && shows(id, "App 2"))
        // Apps pass no background image, and still get their background colour.
        assertEquals(0xAA000000.toInt(), (launcher.view(id)!!.findViewById<android.view.View>(R.id.widget_layout).background as android.graphics.drawable.ColorDrawable).color)
        // On the apps tab the down arrow moves to the next group: App 3 and App 4 replace App 1.
        launcher.click(id, "widget_article_arrow_dn")
        assertTrue(shows(id, "App 3") && shows(id, "App 4") && !shows(id, "App 1"))
    }

    @Test
    fun eachWidgetsTabsCarryItsOwnIdAndIndex() {
        val first = launcher.place("providers.WidgetProviderMain", "medium")
        val second = launcher.place("providers.WidgetProviderMain", "medium")
        // Two widgets of the same provider: a tab clicked on one changes only that widget.
        launcher.click(first, "Sports")
        assertTrue(shows(first, "Sports story 1"))
        launcher.click(second, "News")
        assertTrue(shows(second, "News story 1"))
    }

    @Test
    fun smallMediumAndListSizesRenderTheirLayoutsAndTheListHasHeroArticleAndAppRows() {
        val id = launcher.place("providers.WidgetProviderMain", "small")
        assertTrue(shows(id, "News story 1"))
        // The small layout has no article source view.
        assertFalse("widget_article_source" in launcher.describe(id))

        // In the list layout the hero row comes before the first article and item rows before the
        // next ones, which the index comparisons check.
        launcher.resize(id, "list")
        val list = launcher.describe(id)
        assertTrue("ListView #widget_content_list" in list)
        assertTrue(list.indexOf("#widget_article_hero") < list.indexOf("\"News story 1\""))
        assertTrue(list.indexOf("#widget_article_item") < list.indexOf("\"News story 2\""))
        assertTrue("\"size\":\"ListView\"" in payload("widget_resized"))

        device.config(mapOf("widget_apps_enabled" to "true"))
        launcher.resize(id, "list")
        launcher.click(id, "Apps")
        val apps = launcher.describe(id)
        // With the apps tab on a list widget, exactly two app-row layouts are shown, holding App 3
        // before App 4 and also App 5.
        assertEquals(2, Regex("LinearLayout #widget_app_row\n").findAll(apps).count())
        assertTrue(apps.indexOf("\"App 3\"") < apps.indexOf("\"App 4\"") && "\"App 5\"" in apps)
    }

    @Test
    fun clicksOpenTheAppTheArticleOnItsTabOrTheAppsLink() {
        // accept(true) comes before the clicks, so opening the app from the widget reaches the
        // content page.
        accept(true)
        val id = launcher.place("providers.WidgetProviderMain", "medium")
        launcher.click(id, "Sports")
        launcher.click(id, "widget_background_image")
        assertEquals("http://localhost/article/sports-1", contentUrl())
        // The click event carries the category, the article index from 0, the size, the source and
        // the action.
        assertTrue("\"category\":\"Sports\",\"index\":0,\"size\":\"Medium\",\"source\":\"Sports Daily\",\"action\":\"Play\"" in payload("widget_click"))

        launcher.click(id, "widget_header_partner_logo")
        assertTrue("widget_open" in events())

        launcher.resize(id, "list")
        // In the list layout an article is opened by clicking its row text.
        launcher.click(id, "Sports story 2")
        assertEquals("http://localhost/article/sports-2", contentUrl())

        device.config(mapOf("widget_apps_enabled" to "true"))
        launcher.resize(id, "small")
        launcher.click(id, "Apps")
        launcher.click(id, "App 1")
        // Clicking an app starts a VIEW intent with that app's click URL instead of opening the
        // app.
        assertTrue("started: android.intent.action.VIEW http://localhost/click/app-1" in device.started())
    }

    @Test
    fun deleteEnableDisableAndRestoreKeepTheManifestAndLogTheirEvents() {
        val id = launcher.place("providers.WidgetProviderMain", "small")
        // Placing the first widget logs widget_enabled, and removing the last one logs
        // widget_disabled.
        assertTrue("widget_enabled" in events())
        launcher.remove(id)
        assertTrue("\"size\":\"Small\"" in payload("widget_deleted"))
        assertTrue("widget_disabled" in events())

        // The restore maps the old id to the new ids 1001 and 1002; the manifest file is rewritten
        // in the background, so this polls up to 250 times 20 ms for the new keys.
        launcher.restore("providers.WidgetProviderMain", intArrayOf(id), intArrayOf(1001, 1002))
        val file = File(device.context.filesDir, "widgetManifest")
        repeat(250) { if (deserialize<Map<Int, WidgetInfo>>(file.readBytes()).keys != setOf(1001, 1002)) Thread.sleep(20) }
        assertEquals(setOf(1001, 1002), deserialize<Map<Int, WidgetInfo>>(file.readBytes()).keys)
    }

    @Test
    fun xmlRequestsSendTheirDocument() {
        val document = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        document.appendChild(document.createElement("apps"))
        val request = com.dallaza.firstapp.utils.XmlDocumentRequest(1, "http://localhost/apps", document, null, null)
        // The request body is the serialised document, in which an empty apps element is written
        // as <apps/>.
        assertTrue(String(request.body!!).contains("<apps/>"))
    }
}
