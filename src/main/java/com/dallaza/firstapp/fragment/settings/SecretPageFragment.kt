/*
 * A dialog that can't be cancelled and shows the device's identifiers and an app version string,
 * each in its own text view. The values are read from DeviceInfo when the view is created. The
 * secret and cancel buttons get listeners built with this fragment, so what they do is decided by
 * ClickHandler and ActionClickListener.
 */
package com.dallaza.firstapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dallaza.firstapp.R
import app.support.ActionClickListener
import app.support.AppLog
import app.support.ClickHandler
import app.support.DeviceInfo
import androidx.fragment.app.DialogFragment

class SecretPageFragment : DialogFragment() {

    companion object {const val DEFAULT_VALUE = 0}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_secret, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLog.logDebug("Secret page start")
        // The back key and touches outside no longer dismiss the dialog, so closing is left to the
        // button listeners set below or to other calls.
        isCancelable = false

        // Forces the secret button visible whatever the layout's default visibility is.
        requireView().findViewById<Button>(R.id.secretButton).visibility =  Button.VISIBLE

        requireView().findViewById<TextView>(R.id.uniqueId).text = DeviceInfo.uniqueId

        // The version text is this literal and is not read from package info at runtime.
        val appVersion = "80.0.167"
        requireView().findViewById<TextView>(R.id.appVersionNum).text = appVersion

        requireView().findViewById<TextView>(R.id.appToken).text = DeviceInfo.fcmToken

        requireView().findViewById<TextView>(R.id.advertisingId).text = DeviceInfo.advertisingId

        requireView().findViewById<Button>(R.id.secretButton).setOnClickListener(ClickHandler(this))
        requireView().findViewById<Button>(R.id.cancel).setOnClickListener(ActionClickListener(this))
    }
}
