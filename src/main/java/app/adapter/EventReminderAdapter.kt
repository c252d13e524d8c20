/*
 * Lists event reminders with a name, day, month and time, all formatted from the same eventDate
 * timestamp, and switches each row between an event icon and a selection mark. A long press turns
 * selection mode on and reports onItemSelected, and later taps keep reporting onItemSelected. Only
 * setSelectionMode(false) returns taps to onItemClick. setEvents swaps the list and redraws all
 * rows so that new flags and the current mode take effect.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DateFormatUtils
import ids.ViewIds
import interfaces.CompletionListener
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.database.tables.EventReminderTbl

class EventReminderAdapter(
    lstModel: List<EventReminderTbl>,
    private val clickListener: CompletionListener
) : RecyclerView.Adapter<EventReminderAdapter.EventReminderViewHolder>() {

    private var selectionMode: Boolean = false
    private var lstModel: List<EventReminderTbl> = lstModel

    class EventReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventReminderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        return EventReminderViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventReminderViewHolder, position: Int) {
        val data: EventReminderTbl = lstModel[position]

        // Visibility is set on every bind because holders are recycled. In selection mode an
        // unselected row hides the mark and makes the icon INVISIBLE, so the icon still takes its
        // space.
        if (data.isSelected) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivEvent).visibility = View.INVISIBLE
        }

        // This runs after the isSelected branch, so outside selection mode the icon always shows
        // and the mark is hidden, even for a row whose isSelected is true.
        if (!selectionMode) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivEvent).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivSelected).visibility = View.GONE
        }

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvEventName).text = data.eventName
        // eventDate is turned into a Long and formatted three times: "dd" gives the two-digit day,
        // "MMM" the short month, and "hh:mm a" the 12-hour time with AM or PM.
        holder.itemView.findViewById<TextView>(ViewIds.tvDate).text =
            DateFormatUtils.formatDate(data.eventDate.toLong(), "dd")
        holder.itemView.findViewById<TextView>(ViewIds.tvMonth).text =
            DateFormatUtils.formatDate(data.eventDate.toLong(), "MMM")
        holder.itemView.findViewById<TextView>(ViewIds.tvTime).text =
            DateFormatUtils.formatDate(data.eventDate.toLong(), "hh:mm a")

        // A long press switches to selection mode
        holder.itemView.setOnLongClickListener {
            if (!selectionMode) {
                selectionMode = true
            }
            this.clickListener.onItemSelected(data, position)
            true
        }

        holder.itemView.setOnClickListener {
            if (selectionMode) {
                this.clickListener.onItemSelected(data, position)
            } else {
                clickListener.onItemClick(data)
            }
        }


    }

    override fun getItemCount(): Int = lstModel.size

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    fun setEvents(lstEvent: List<EventReminderTbl>) {
        this.lstModel = lstEvent
        notifyDataSetChanged()
    }

}
