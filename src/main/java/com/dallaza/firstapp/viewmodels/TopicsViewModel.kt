/*
 * Gives the UI the topic lists that TopicUtils keeps, and passes topic loading and selection on to
 * TopicUtils. Both lists are TopicUtils's own LiveData objects, so whatever TopicUtils posts there
 * reaches this model's observers.
 */
package com.dallaza.firstapp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallaza.firstapp.utils.Topic
import com.dallaza.firstapp.utils.TopicUtils
import kotlinx.coroutines.launch
import app.support.AppLog

class TopicsViewModel : ViewModel() {
    var tabSet = false

    /**
     * Both references are taken once, when this model is built.
     */
    val currentTabTopics: MutableLiveData<List<Topic>> = TopicUtils.currentTopics
    val otherTopics: MutableLiveData<List<Topic>> = TopicUtils.otherTopics

    /** The current selected topic tag  */
    val topicRequested = MutableLiveData<String>()

    /** The current tag and subtags selected that make up a path in the topic hierarchy  */
    val pathRequested = MutableLiveData<List<String>>()

    fun getTopicByTag(tag: String): Topic? {
        AppLog.logDebug("getTopicByTag($tag) current=${currentTabTopics.value} others=${otherTopics.value}")
        // Current tab topics win over other topics when both have the tag. The result is null if
        // neither list has a value or a match.
        return currentTabTopics.value?.firstOrNull { it.tag == tag }
            ?: otherTopics.value?.firstOrNull { it.tag == tag }
    }

    fun loadTopics() {
        // The load runs in viewModelScope, so it is cancelled when this model is cleared.
        viewModelScope.launch {
            TopicUtils.load()
        }
    }

    fun selectTopic(position: Int, tag: String) {
        AppLog.logDebug("SelectingTopic: $position,$tag")
        TopicUtils.makeSelection(position, tag)
    }
}
