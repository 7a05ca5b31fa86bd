package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Class for holding tos fragment data that needs to persist over device rotation.
 */
class TosFragmentViewModel : ViewModel() {
    /**
     * Created on first access; null means not yet set.
     */
    val tosAccepted by lazy { MutableLiveData<Boolean>() }
    val contentUrl by lazy { MutableLiveData<String>() }
}
