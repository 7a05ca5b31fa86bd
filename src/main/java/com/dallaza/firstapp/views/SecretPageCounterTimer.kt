package com.dallaza.firstapp.views

import android.os.CountDownTimer

/**
 * Started by the first tap towards the secret page: the taps count only within this window.
 */
class SecretPageCounterTimer : CountDownTimer(5000, 1000) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        SecretPage.secretPreferences.putInt("countClicks", 0).apply()
    }
}
