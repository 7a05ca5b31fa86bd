package app.schedule.card

import android.view.View

/**
 * A day-part card's switch: turns that card's hours on or off and redraws the card.
 */
class ScheduleToggleListener(
    private val holder: ScheduleCardAdapter.ScheduleViewHolder,
    private val adapter: ScheduleCardAdapter,
    private val hours: List<Int>
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.updateScheduleDays(hours, holder.toggle.isChecked)
        adapter.notifyItemChanged(holder.adapterPosition)
    }
}
