package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Class for holding app data that needs to persist over device rotation.
 */
class OverlayPermissionViewModel : ViewModel() {
    val showOverlayPermissionSetting by lazy { MutableLiveData<Boolean>() }
    /**
     * Starts at false, unlike the lazy field above, which has no value until set.
     */
    val hasShownPermissionDialog: MutableLiveData<Boolean> = MutableLiveData(false)
}
