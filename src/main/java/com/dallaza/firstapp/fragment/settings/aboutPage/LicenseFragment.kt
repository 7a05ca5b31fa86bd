/*
 * Shows the license layout as a full-screen dialog and hides the activity's bottom navigation
 * while it is open. The style set in onCreate and the window size set in onStart together make the
 * dialog fill the screen. onViewCreated hides the two header buttons, gives the license list text
 * a SettingsClickListener and hides bottom_nav. onDismiss makes bottom_nav visible again, so each
 * hide has a matching show.
 */
package com.dallaza.firstapp.fragment.settings.aboutPage

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.support.SettingsClickListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dallaza.firstapp.R

class LicenseFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, so it has to run in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_license, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The window is only sized once the dialog exists at onStart; the !! throws if the
            // dialog has no window.
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If the fragment has no activity or the activity has no bottom_nav, the chain ends and
        // nothing changes.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the same view passed into this method.
        requireView().findViewById<ImageButton>(R.id.imageButtonSettings).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.imageButtonClose).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.all_license_list_view).setOnClickListener(
            SettingsClickListener(
                this
            )
        )

        // This view lives in the activity, not in this dialog; onDismiss shows it again.
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav).visibility = View.GONE

        // Touch-mode focus lets the root view take focus even though it is not a text field.
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }
}
