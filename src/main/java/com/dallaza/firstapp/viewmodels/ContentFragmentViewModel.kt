package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Class for holding content fragment data that needs to persist over device rotation.
 */
class ContentFragmentViewModel : ViewModel() {
    /**
     * Each LiveData is created on first access and holds no value until set.
     */
    val clickedUrl by lazy { MutableLiveData<String>() }
    val contentUrl by lazy { MutableLiveData<String>() }
    val contentKey by lazy { MutableLiveData<Int>() }
}
