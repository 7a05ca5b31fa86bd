/*
 * Keeps the app's tab topics. load reads the "topic_tabs" remote config JSON into a master list
 * and splits it into the active tabs and the spare topics, which it publishes through two LiveData
 * values. The user's tab order is saved as a comma-joined tag string in the "settings_topics"
 * store, and with nothing saved the first five remote topics become the tabs. makeSelection swaps
 * a topic into a tab slot, republishes both lists and saves the new order through setPrefList,
 * which also logs a "tabs_changed" event. load must run first, because makeSelection works on the
 * lists it fills.
 */
package com.dallaza.firstapp.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.google.gson.JsonObject
import com.dallaza.firstapp.utils.put
import com.dallaza.firstapp.utils.putBoolean
import com.dallaza.firstapp.utils.putInt
import com.dallaza.firstapp.utils.putNumber
import com.dallaza.firstapp.utils.putString
import com.dallaza.firstapp.utils.set
import androidx.lifecycle.MutableLiveData
import app.support.AppLog
import app.support.EventTracker
import app.support.PreferenceEditor
import app.support.PreferenceStore
import app.support.RemoteConfigHelper
import com.dallaza.firstapp.R

object TopicUtils {

    private var changeListener: ((String) -> Unit)? = null

    //active tab's list ~five elements
    val currentTopics = MutableLiveData<List<Topic>>()
    //other possible tabs list
    val otherTopics = MutableLiveData<List<Topic>>()
    /**
     * Master list in remote config order, rebuilt by each load; makeSelection looks tags up here,
     * so a tag absent from the remote config can never be selected.
     */
    private val listOfTopics = ArrayList<Topic>()

    /**
     * Saved tags as read by the last load; the filter in load's else branch reads it to keep
     * preferred topics out of the spare list.
     */
    private var listOfPrefs: List<String>? = null

    val preferences = PreferenceStore("settings_topics")

    private val possibleTopics: List<Topic>
        get() {
            val topics = ArrayList<Topic>()
            var counter = 0
            val apiResponse = RemoteConfigHelper.getJson("topic_tabs")
            val topicsJson = apiResponse.getJSONArray("topics")

            while (counter < topicsJson.length()) {
                val topicJson = topicsJson.getJSONObject(counter)
                val tag = topicJson.getString("tag")
                val label = topicJson.getString("label")
                val url = topicJson.getString("url")
                val icon = topicJson.getString("icon")
                topics.add(Topic(tag, label, url, icon))
                counter++
            }
            return topics
        }

    private val topics: List<Topic>
        get() {
            return possibleTopics.subList(0, 5)
        }

    fun addChangeListener(listener: (List<String>) -> Unit) {
        preferences.addListener(listener)
    }

    /**
     * Builds a two-state drawable from the resources named ic_<icon> and ic_<icon>_active, so icon
     * "home" uses ic_home and ic_home_active. getIdentifier returns 0 for an unknown name and
     * getDrawable then throws, so a missing resource ends in the catch and yields
     * icon_settings_selector.
     */
    fun getIcon(context: Context, icon: String): Drawable {
        var selectorDrawable: Drawable? = null
        val selectedDrawable: Drawable?

        try {
            val iconSelector = "ic_$icon"
            val iconSelected = "ic_${icon}_active"

            val resID = context.resources.getIdentifier(iconSelected, "drawable", context.packageName)
            val resCheck = context.resources.getIdentifier(iconSelector, "drawable", context.packageName)
            selectedDrawable = context.resources.getDrawable(resID, null)
            selectorDrawable = context.resources.getDrawable(resCheck, null)
            // Active icon when checked, plain icon otherwise
            val drawable = StateListDrawable()
            // Order matters: a StateListDrawable uses the first state set that matches, and the
            // empty set on the next line matches every state, so the checked entry must be added
            // before it.
            drawable.addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
            drawable.addState(intArrayOf(), selectorDrawable)
            return drawable
        } catch (throwable: Throwable) {
            AppLog.logError("[TopicUtils] finding drawable", throwable)
            return context.resources.getDrawable(R.drawable.icon_settings_selector, null)
        }

    }

    /**
     * Returns only the ic_<icon>_active drawable, with the same fallback as getIcon when that
     * resource is missing.
     */
    fun getIconActive(context: Context, icon: String): Drawable {
        try {
            val iconSelected = "ic_${icon}_active"

            val resID = context.resources.getIdentifier(iconSelected, "drawable", context.packageName)
            return context.resources.getDrawable(resID, null)
        } catch (throwable: Throwable) {
            AppLog.logError("[TopicUtils] finding drawable", throwable)
            return context.resources.getDrawable(R.drawable.icon_settings_selector, null)
        }

    }

    /**
     * Preference key under which setPrefList stores the tab order.
     */
    val TOPICSLIST = "topics_list"

    /**
     * Saved tags in tab order, split from the comma-joined string that setPrefList writes; null
     * when the key is missing or its value is null. Tags must therefore not contain commas, or
     * they split apart on reading.
     */
    val prefList: List<String>?
        get() {
            if (preferences.contains(TOPICSLIST)) {
                val json = preferences.getValue<String>(TOPICSLIST)
                json?.let {
                    return it.split(",")
                }
            }
            return null
        }

    /**
     * Synchronized so two loads can't interleave the clearing and refilling of listOfTopics. It
     * sets LiveData.value, which must be done on the main thread.
     */
    @Synchronized
    fun load() {

        val apiResponse = RemoteConfigHelper.getJson("topic_tabs")
        val topicsJson = apiResponse.getJSONArray("topics")

        listOfTopics.clear()

        var counter = 0

        while (counter < topicsJson.length()) {
            val topicJson = topicsJson.getJSONObject(counter)
            val tag = topicJson.getString("tag")
            val label = topicJson.getString("label")
            val url = topicJson.getString("url")
            val icon = topicJson.getString("icon")
            listOfTopics.add(Topic(tag, label, url, icon))

            counter++
        }

        val prefList = prefList


        listOfPrefs = prefList
        when {

            // Nothing saved: the first five remote topics become the tabs and all the rest are
            // spares.
            prefList == null || prefList.isEmpty() -> {
                currentTopics.value = ArrayList(listOfTopics.subList(0, 5))
                otherTopics.value = ArrayList(listOfTopics.subList(5, listOfTopics.size))
            }
            else -> {
                // Spares start as every remote topic whose tag is not among the saved tags.
                val tmpTopics = ArrayList<Topic>(listOfTopics.filter { listOfPrefs?.contains(it.tag) == false })
                // Each saved tag maps to its topic, and a tag no longer in the remote config is
                // replaced by the first spare, which is taken out of the spares. For example, with
                // remote tags a to g and saved "a,b,x", the spares start as c to g and x takes c,
                // giving tabs a, b, c and spares d to g.
                val lstTopics = ArrayList<Topic>()
                var tmp: Topic?
                prefList.forEach { tag ->
                    tmp = listOfTopics.find { tag == it.tag }
                        ?: tmpTopics.removeFirst()
                    tmp?.let { lstTopics.add(it) }
                }
                currentTopics.value = ArrayList(lstTopics)
                otherTopics.value = ArrayList(tmpTopics)
            }
        }
    }


    /**
     * Puts the topic with the given tag into tab slot topicIndex and moves the topic it displaces
     * to the front of otherTopics. Returns false without changing anything when the tag is unknown
     * or either LiveData has no value yet, as happens before load.
     */
    fun makeSelection(topicIndex: Int, tag: String): Boolean {

        val foundTopic = listOfTopics.find {
            it.tag == tag
        } ?: return false


        // Works on copies, so the published lists are never changed in place and observers only
        // receive the new ones.
        val lstCurrentTopic = ArrayList(currentTopics.value?.toMutableList()
            ?: return false)

        val lstOtherTopics = ArrayList(otherTopics.value?.toMutableList()
            ?: return false)

        val prev = lstCurrentTopic.get(topicIndex)

        lstCurrentTopic[topicIndex] = foundTopic

        lstOtherTopics.removeAll { it.tag == tag }
        lstOtherTopics.add(0, prev)

        currentTopics.value = lstCurrentTopic
        // Saving here makes the next load rebuild this same tab order.
        setPrefList(lstCurrentTopic.map { it.tag })
        otherTopics.value = lstOtherTopics

        return true
    }

    /**
     * Writes the tags comma-joined under TOPICSLIST. For a non-null list it then logs a
     * tabs_changed event whose new_tabs value puts a colon before each tag, so [news, sport] gives
     * ":news:sport".
     */
    fun setPrefList(prefList: List<String>?) {
        val str = prefList?.joinToString(",")
        val editor = PreferenceEditor(preferences)
        editor.putValue(TOPICSLIST, str)
        editor.apply()
        prefList?.let {
            val log = it.joinToString(prefix = ":", separator = ":")
            val params = JsonObject()
            params.put("new_tabs", log)

            EventTracker.logEvent("tabs_changed", params)
        }
    }
}
