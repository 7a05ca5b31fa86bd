/*
 * Fills a list of schedule cards with an image, title, text and an on/off switch. The switch state
 * comes from the shared UnlockSchedule map, which is keyed by four-digit hour strings. Each bind
 * attaches a ScheduleToggleListener that receives the holder, this adapter and the card's hour
 * list. updateScheduleDays writes one value for a set of hours back into that map and saves it.
 */
package app.schedule.card

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.UnlockSchedule
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.R
import com.dallaza.firstapp.utils.setSwitchTrackColor

/**
 * Besides the image, title and text at indexes 0 to 2, each inner list must hold a List<Int> of
 * hours at index 3.
 */
class ScheduleCardAdapter(val cardList: List<List<Any>>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ScheduleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageButton>(R.id.schedule_card_img)
        val title: TextView = itemView.findViewById(R.id.schedule_card_title)
        val text: TextView = itemView.findViewById(R.id.schedule_card_text)
        val toggle: SwitchMaterial = itemView.findViewById(R.id.schedule_card_switch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_settings_schedule_card, parent, false)
        return ScheduleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shortCard: List<Any> = cardList[position]
        val curCard: ScheduleViewHolder = holder as ScheduleViewHolder


        curCard.image.setImageResource(shortCard[0] as Int)
        curCard.title.text = shortCard[1] as String
        curCard.text.text = shortCard[2] as String

        curCard.toggle.trackTintList = setSwitchTrackColor(
            AppUtils.getColorWithDefaultContext(R.color.schedule_switch_button), Color.GRAY)

        // Only the first hour of this list decides whether the switch starts checked.
        val curCardSched = shortCard[3] as List<Int>

        // The key is the first hour padded to four digits, as updateScheduleDays writes it; for
        // example, 7 gives "0700".
        curCard.toggle.isChecked = UnlockSchedule.instance.isHourEnabled(
            String.format("%04d", "${curCardSched[0]}00".toInt()),
            UnlockSchedule.instance.unlockSchedule
        )


        // The label and the tint follow the switch state, and the else branch clears any tint left
        // on a recycled holder.
        if (curCard.toggle.isChecked) {
            curCard.toggle.text = AppUtils.getFormattedString(R.string.on)
            curCard.image.setColorFilter(AppUtils.getColorWithDefaultContext(R.color.schedule_filter), android.graphics.PorterDuff.Mode.MULTIPLY)
        } else {
            curCard.toggle.text = AppUtils.getFormattedString(R.string.off)
            curCard.image.colorFilter = null
        }

        // A new listener is set on every bind and replaces the one from the holder's previous
        // card.
        curCard.toggle.setOnClickListener(ScheduleToggleListener(curCard, this, curCardSched))
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    /**
     * Copies the current map and sets every listed hour to value. For example, 9 becomes key
     * "0900" and 14 becomes "1400". Hours are parsed through toString().toInt(), so both Ints and
     * numeric Strings work. A non-numeric entry throws NumberFormatException before anything is
     * saved. A repeated hour simply writes the same key again.
     */
    fun updateScheduleDays(scheduleTime: List<Any>, value: Boolean) {
        val schedule = UnlockSchedule.instance.unlockSchedule.toMutableMap()
        for (hour in scheduleTime) {
            val curHour = String.format("%02d00", hour.toString().toInt())
            schedule[curHour] = value
        }
        // The whole map is saved, so hours not in scheduleTime keep their earlier values.
        UnlockSchedule.instance.saveSchedule(schedule)
    }
}
