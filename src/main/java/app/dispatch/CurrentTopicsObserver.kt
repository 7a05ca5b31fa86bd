package app.dispatch

import androidx.lifecycle.Observer
import com.dallaza.firstapp.fragment.settings.topicsPage.NavBarTopicAdapter
import com.dallaza.firstapp.fragment.settings.topicsPage.SettingsTopicsFragment
import com.dallaza.firstapp.utils.Topic
import com.dallaza.firstapp.views.SpanningLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallaza.firstapp.R

/**
 * Shows the five current tabs in their slots; a topic dropped on a slot becomes that tab.
 */
class CurrentTopicsObserver(private val fragment: SettingsTopicsFragment) : Observer<List<Topic>> {
    override fun onChanged(topics: List<Topic>?) {
        val buckets = fragment.view?.findViewById<RecyclerView>(R.id.recyclerViewBuckets) ?: return
        buckets.layoutManager = SpanningLinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL)
        buckets.adapter = NavBarTopicAdapter(topics.orEmpty().toMutableList(), NavBarTopicAdapter.DragRole.DESTINATION) { position, tag ->
            fragment.getViewModel().selectTopic(position, tag)
        }
    }
}
