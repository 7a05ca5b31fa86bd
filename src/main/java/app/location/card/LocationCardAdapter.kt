/*
 * Fills a list of location cards, each from a plain list of image, title and text, and tints every
 * card's image while coarse location permission is granted. The permission is checked anew on each
 * bind, so a rebind shows the current grant.
 */
package app.location.card

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallaza.firstapp.AppUtils
import com.dallaza.firstapp.PosseApplication
import com.dallaza.firstapp.R

/**
 * Each inner list must hold an Int drawable resource at index 0, a String title at 1 and a String
 * text at 2; any other shape throws ClassCastException when that card is bound.
 */
class LocationCardAdapter(val cardList: List<List<Any>>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class LocationCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageButton>(R.id.location_card_img)
        val title: TextView = itemView.findViewById(R.id.location_card_title)
        val text: TextView = itemView.findViewById(R.id.location_card_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_settings_location_card, parent, false)
        return LocationCardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shortCard: List<Any> = cardList[position]
        // This cast holds because onCreateViewHolder only ever creates LocationCardViewHolder.
        val curCard: LocationCardViewHolder = holder as LocationCardViewHolder

        curCard.image.setImageResource(shortCard[0] as Int)
        curCard.title.text = shortCard[1] as String
        curCard.text.text = shortCard[2] as String

        if(ContextCompat.checkSelfPermission(PosseApplication.appContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            curCard.image.setColorFilter(AppUtils.getColorWithDefaultContext(R.color.schedule_filter), android.graphics.PorterDuff.Mode.MULTIPLY)
        } else {
            // Clearing is needed because a recycled holder may still carry the tint from an
            // earlier bind.
            curCard.image.colorFilter = null
        }

    }

    override fun getItemCount(): Int {
        return cardList.size
    }
}
