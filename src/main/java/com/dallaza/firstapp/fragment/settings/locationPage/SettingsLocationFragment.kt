/*
 * Shows whether coarse location permission is granted and lists three location info cards.
 * onViewCreated fills the RecyclerView from infoItems, sets the permission status and attaches the
 * notifications listener. onResume checks the permission again, so the status is refreshed after
 * the user comes back from system settings. openAppSettings opens this app's system details
 * screen, where the permission can be changed.
 */
package com.dallaza.firstapp.fragment.settings.locationPage

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.card.LocationCardAdapter
import app.location.card.NotificationsClickListener
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R

class SettingsLocationFragment : Fragment() {

    /**
     * Each inner list holds a drawable id, a title and a description, in that order. It is built
     * when the fragment object is constructed, before any view exists.
     */
    val infoItems: List<List<Any>> = listOf(
        listOf(
            R.drawable.settings_location_weather,
            AppUtils.getFormattedString(R.string.your_weather),
            AppUtils.getFormattedString(R.string.weather_text)
        ),
        listOf(
            R.drawable.settings_location_deals,
            AppUtils.getFormattedString(R.string.local_deals),
            AppUtils.getFormattedString(R.string.local_deals_text)
        ),
        listOf(
            R.drawable.settings_location_events,
            AppUtils.getFormattedString(R.string.events_around),
            AppUtils.getFormattedString(R.string.events_around_text)
        )
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frgament_settings_location, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This repeats the check from onViewCreated, so a permission changed elsewhere shows up on
        // return. Only ACCESS_COARSE_LOCATION is checked.
        if (ContextCompat.checkSelfPermission(
                PosseApplication.appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )
            showLocationGranted() else showLocationDenied()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application context, not the activity, is used for the permission check and for
        // NotificationsClickListener.
        val context = PosseApplication.appContext

        requireView().findViewById<RecyclerView>(R.id.location_card).adapter = LocationCardAdapter(infoItems)
        requireView().findViewById<RecyclerView>(R.id.location_card).layoutManager = LinearLayoutManager(requireContext())

        // The same status logic as onResume. Both run on first display, and each call sets the
        // same three views.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) showLocationGranted() else showLocationDenied()
        requireView().findViewById<LinearLayout>(R.id.notifications)
            .setOnClickListener(NotificationsClickListener(context, this))
    }

    /**
     * showLocationGranted and showLocationDenied write the same three views, so repeated or
     * alternating calls just overwrite each other.
     */
    fun showLocationGranted() {
        requireView().findViewById<ImageButton>(R.id.location_status_ic)
            .setImageResource(R.drawable.ic_accepted)
        requireView().findViewById<TextView>(R.id.location_status_description)
            .text = getString(R.string.permission_set_enjoy)
        requireView().findViewById<ImageButton>(R.id.phone_status_img)
            .setImageResource(R.drawable.settings_location_enable)
    }

    fun showLocationDenied() {
        requireView().findViewById<ImageButton>(R.id.location_status_ic)
            .setImageResource(R.drawable.ic_not_accepted)
        requireView().findViewById<TextView>(R.id.location_status_description)
            .text = getString(R.string.needs_location_from)
        requireView().findViewById<ImageButton>(R.id.phone_status_img)
            .setImageResource(R.drawable.settings_location_disabled)
    }

    /**
     * The data URI "package:" plus this app's package name points the settings screen at this app.
     * NEW_TASK starts it as its own task.
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
