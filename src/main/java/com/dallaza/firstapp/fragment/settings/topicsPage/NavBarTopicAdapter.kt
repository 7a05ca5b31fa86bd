/*
 * Adapts a mutable topic list for either side of a drag and drop between navigation bar items.
 * With SOURCE each row uses item_navbar_choice and gets a TopicTouchListener. With DESTINATION
 * each row uses item_navbar_bucket and gets a TopicDragListener holding the row position, topic
 * and this adapter. Every row shows the topic's label on one ellipsized line and its active icon.
 */
package com.dallaza.firstapp.fragment.settings.topicsPage

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.Topic
import com.dallaza.firstapp.utils.TopicUtils
import topics.dragdrop.TopicDragListener
import topics.dragdrop.TopicTouchListener

class NavBarTopicAdapter(val topics: MutableList<Topic>,
    val mode: DragRole,
    val onDropTopic: (position: Int, topic: String) -> Unit) :
    RecyclerView.Adapter<NavBarTopicAdapter.TopicViewHolder>() {
    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.imageViewNavIcon)
        val labelView: TextView = itemView.findViewById(R.id.textViewNavLabel)
    }
    override fun getItemCount(): Int = topics.size
    /**
     * Rows are recycled, so each bind overwrites the listener with one tied to the row's current
     * topic.
     */
    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = topics[position]
        holder.labelView.text = topic.label
        holder.labelView.maxLines = 1
        holder.labelView.ellipsize = TextUtils.TruncateAt.END

        // Load the topic's active icon
        holder.iconView.setImageDrawable(TopicUtils.getIconActive(holder.iconView.context, topic.icon))
        if(mode == DragRole.SOURCE) {
            holder.itemView.setOnTouchListener(TopicTouchListener(holder, topic))
        }
        if(mode == DragRole.DESTINATION) {
            // The position is captured at bind time, and the listener keeps it until the row is
            // bound again.
            holder.itemView.setOnDragListener(TopicDragListener(position, topic, this))
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        // getItemViewType is not overridden, so all rows of one adapter share one layout, chosen
        // by mode alone.
        val view = when(mode) {
            DragRole.DESTINATION -> LayoutInflater.from(parent.context).inflate(R.layout.item_navbar_bucket, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_navbar_choice, parent, false)
        }
        return TopicViewHolder(view)
    }
    enum class DragRole {
        SOURCE,
        DESTINATION
    }
}
