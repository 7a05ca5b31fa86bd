/*
 * A settings screen with a four-tab bar. Selecting a tab swaps the matching page into
 * settings_container and logs the navigation. onViewCreated styles each tab's label, registers the
 * selection listener, and then selects the tab at the shared selectedTabIndex. Selecting that tab
 * triggers the first page load. Both typeface fields are loaded in onAttach from the same font
 * resource. The selected tab gets typeface and tabs losing selection get reselectTypeface.
 */
package com.dallaza.firstapp.fragment.settings

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.dallaza.firstapp.fragment.settings.aboutPage.SettingsAboutFragment
import com.dallaza.firstapp.fragment.settings.locationPage.SettingsLocationFragment
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment
import com.dallaza.firstapp.fragment.settings.topicsPage.SettingsTopicsFragment
import app.support.EventTracker

class SettingsFragment : Fragment() {

    var navbarView: View? = null

    var typeface: Typeface? = null

    var reselectTypeface: Typeface? = null

    fun showPage (fragment: Fragment, tag: String) {
        // Uses the activity's fragment manager, not a child one, so the page is an activity-level
        // fragment placed in the view with the settings_container id. The commit runs
        // asynchronously. With tag "schedule_page", the tracker gets "#schedule_page" as the last
        // argument.
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.settings_container, fragment, tag).commit()
        EventTracker.logNavigation("settings", "#settings", tag, ("#"+tag))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        typeface = ResourcesCompat.getFont(context, R.font.notosansdisplay_semicondensed_black)
        reselectTypeface = ResourcesCompat.getFont(context, R.font.notosansdisplay_semicondensed_black)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = requireActivity()
        // The locale is applied before inflating, so the navbar's text resources resolve in the
        // app's locale.
        AppUtils.setAppLocale(activity)
        navbarView = inflater.inflate(R.layout.fragment_settings_navbar, container, false)
        return navbarView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var vg: ViewGroup? = null
        val tabs = requireView().findViewById<TabLayout>(R.id.settings_nav)
        for (index in 0 until tabs.tabCount) {
            val tab: TabLayout.Tab? = tabs.getTabAt(index)
            setTabTypeface(tab, typeface)
            vg = tabs.getTabAt(index)?.view
            if (vg != null) {
                val tabChildCount = vg.childCount
                for (i in 0 until tabChildCount) {
                    // getChildAt gives null only for an index out of range, which the loop bounds
                    // rule out.
                    val tabViewChild = vg.getChildAt(i) ?: throw IndexOutOfBoundsException()
                    if (tabViewChild is TextView) {
                        tabViewChild.isSingleLine = true
                        tabViewChild.isAllCaps = true
                    }
                }
            }
        }
        // The reselection handler also shows content. TabLayout already has tab 0 selected, so
        // with selectedTabIndex 0 the select() call below fires onTabReselected, not
        // onTabSelected, and the page still loads.
        val navListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showTabContent(this@SettingsFragment, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabTypeface(tab, reselectTypeface)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                showTabContent(this@SettingsFragment, tab)
            }
        }
        tabs.addOnTabSelectedListener(navListener)
        // Must run after the listener is added, or no page would be shown. If the index has no
        // tab, getTabAt returns null and nothing loads.
        requireView().findViewById<TabLayout>(R.id.settings_nav).getTabAt(selectedTabIndex)?.select()


        // The root view takes focus so that key events reach SettingsKeyListener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(SettingsKeyListener)
    }

    /**
     * Does nothing for a null tab, a tab with no view, or a null typeface. Otherwise it sets the
     * font on every TextView child of the tab's view.
     */
    fun setTabTypeface(tab: TabLayout.Tab?, typeface: Typeface?) {
        if (tab == null) {
            return
        }
        val vg: ViewGroup? = tab.view
        if (vg == null) {
            return
        }
        for (i in 0 until vg.childCount) {
            val tabViewChild = vg.getChildAt(i) ?: throw IndexOutOfBoundsException()
            if (tabViewChild is TextView) {
                if (typeface != null) {
                    tabViewChild.typeface = typeface
                }
            }
        }
    }

    companion object {
        /**
         * Exposed as a plain static field to Java callers. It is shared by every SettingsFragment
         * instance and outlives any one of them.
         */
        @JvmField
        var selectedTabIndex: Int = 0

        /**
         * Positions 0 to 3 map to the schedule, interests, location and about pages. Any other
         * position, or a null tab, shows nothing, though the typeface call below still runs. It
         * does nothing when the tab is null.
         */
        fun showTabContent(fragment: SettingsFragment, tab: TabLayout.Tab?) {
            var fragTag = ""
            val position: Int? = tab?.getPosition()
            when (position) {
                0 -> {
                    fragTag = "schedule_page"
                    fragment.showPage(SettingsScheduleFragment(), fragTag)
                }

                1 -> {
                    fragTag = "interests_page"
                    fragment.showPage(SettingsTopicsFragment(), fragTag)
                }
                2 -> {
                    fragTag = "location_page"
                    fragment.showPage(SettingsLocationFragment(), fragTag)
                }
                3 -> {
                    fragTag = "about_page"
                    fragment.showPage(SettingsAboutFragment(), fragTag)
                }
            }

            fragment.setTabTypeface(tab, fragment.typeface)
        }
    }
}
