/*
 * Counts calls to callSecretPage in the "secret_page" shared preferences and shows a
 * SecretPageFragment dialog when the count reaches a given limit. The first counted call starts a
 * SecretPageCounterTimer, and the dialog is skipped while the "secretPageTimeOut" flag is true.
 */
package com.dallaza.firstapp.views

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentManager
import app.support.EventTracker
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.fragment.settings.SecretPageFragment

object SecretPage {

    private val secretPagePreferences: SharedPreferences =
            PosseApplication.appContext.getSharedPreferences("secret_page", Context.MODE_PRIVATE)
    /**
     * One editor serves every write here; apply updates the in-memory preferences at once, so the
     * reads that follow see the new count.
     */
    internal val secretPreferences: SharedPreferences.Editor = secretPagePreferences.edit()

    private fun displaySecretPage(fromType: String, fromUrl: String, manager: FragmentManager) {
        if (!secretPagePreferences.getBoolean("secretPageTimeOut", false)) {
            val secretDialog = SecretPageFragment()
            secretDialog.show(manager, "Secret Fragment")

            EventTracker.logNavigation(fromType, fromUrl, "secret_page", "#secret")
        }
    }

    private fun startSecretPageCounter() {
        SecretPageCounterTimer().start()
    }

    /**
     * With clickLimit 3, calls one to three count 1, 2, 3; the third shows the dialog and resets
     * the count to 0, so the next call starts a new timer. Only an exact match fires, so a limit
     * of 0 or below never shows the dialog.
     */
    fun callSecretPage(fromType: String, fromUrl: String, fragmentManager: FragmentManager, clickLimit: Int) {
        val count = secretPagePreferences.getInt("countClicks", 0)
        secretPreferences.putInt("countClicks", count + 1).apply()
        if (secretPagePreferences.getInt("countClicks", 0) == 1) {
            startSecretPageCounter()
        }

        if (secretPagePreferences.getInt("countClicks", 0) == clickLimit) {
            displaySecretPage(fromType, fromUrl, fragmentManager)
            secretPreferences.putInt("countClicks", 0).apply()
        }
    }

}
