package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Class for holding dialog fragment content (for choice of other content)
 * fragment data that needs to persist over device rotation.
 */
class DialogFragmentViewModel : ViewModel() {
    /**
     * Created on first access; observers get nothing until a value is set.
     */
    val contentDismissed by lazy { MutableLiveData<Boolean>() }
}
