/*
 * Shows stopwatch laps as numbered rows, one per string in the list given to the constructor, with
 * the lap number taken from the row position.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import ids.ViewIds
import java.util.ArrayList

class LapTimeAdapter(private val context: Context, lstLapTime: ArrayList<String>) :
    RecyclerView.Adapter<LapTimeAdapter.LapTimeViewHolder>() {
    /**
     * Set in init to the caller's list object, so the rows reflect later changes to that list once
     * the caller notifies the adapter.
     */
    private var lapTimes: ArrayList<String>
    override fun onBindViewHolder(holder: LapTimeViewHolder, position: Int) {
        val lapTime = lapTimes[position]
        // Positions 0 to 8 get the zero string resource in front of the number. Position 4 shows
        // that prefix followed by "5", while position 9 shows "10".
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvLapNumber).text = if (position < 9) {
            context.getString(R.string.zero) + "${position + 1}"
        } else {
            "${position + 1}"
        }
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvLapTime).text = lapTime
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LapTimeViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_stop_watch_lap_time, parent,
            false
        )
        return LapTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lapTimes.size
    }

    class LapTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        lapTimes = lstLapTime
    }
}
