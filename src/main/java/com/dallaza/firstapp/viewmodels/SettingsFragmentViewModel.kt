package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Class for holding settings fragment data that needs to persist over device rotation.
 */
class SettingsFragmentViewModel : ViewModel() {
    /**
     * Created on first access; values stay null until a fragment sets them.
     */
    val unlockMomentSwitchActive by lazy { MutableLiveData<Boolean>() }
    val darkThemeText by lazy { MutableLiveData<String>() }
}
