/*
 * Shows one row per saved city with its initial, name, zone, a live clock running in that zone and
 * the zone's current short name. The list arrives at construction or through setCities, which
 * swaps it and redraws every row. Taps and long presses go to two abstract callbacks that a
 * subclass supplies, together with the row's tick view so the subclass can update the mark.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextClock
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DateFormatUtils
import app.dialog.setTickVisibility
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.database.tables.TblCityLocationModel
import java.util.Date
import java.util.TimeZone

abstract class CityClockAdapter(
    private val context: Context,
    private var cities: List<TblCityLocationModel>?
) : RecyclerView.Adapter<CityClockAdapter.CityClockViewHolder>() {

    class CityClockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityClockViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_multi_clock, parent, false)
        return CityClockViewHolder(view)
    }

    override fun onBindViewHolder(holder: CityClockViewHolder, position: Int) {
        // cities must be non-null whenever rows are laid out, here and in getItemCount. Each
        // cityName must be non-null and non-empty, since its first character becomes the initial.
        val item = cities!![position]

        val ivTick = holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivTick)

        setTickVisibility(ivTick, item.selected)

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCityInitial).text =
            item.cityName!![0].toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCityName).text =
            item.cityName.toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvTimeZone).text =
            item.timeZone.toString()

        // An unknown zone id yields the GMT zone, so the clock and the short name below then both
        // show GMT.
        val timeZone =
            TimeZone.getTimeZone(item.timeZone)
        holder.itemView.findViewById<TextClock>(ViewIds.tvTime).apply {
            setTimeZone(timeZone.id)
        }

        // The daylight short name only while DST is in effect now, for example "PDT" for
        // "America/Los_Angeles" in July and "PST" in December.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvDate).text =
            DateFormatUtils.formatZoneName(timeZone.getDisplayName(timeZone.inDaylightTime(Date()), TimeZone.SHORT))

        // Listeners are reattached on each bind so that a recycled row reports the item it now
        // shows.
        holder.itemView.setOnClickListener { onCityClick(item, ivTick) }
        holder.itemView.setOnLongClickListener {
            onCityLongClick(item, ivTick)
            // Returning true consumes the long press, so no ordinary click follows it.
            return@setOnLongClickListener true
        }
    }

    override fun getItemCount(): Int {
        return cities!!.size
    }

    fun setCities(cities: List<TblCityLocationModel>?) {
        this.cities = cities
        notifyDataSetChanged()
    }

    abstract fun onCityClick(city: TblCityLocationModel, ivTick: AppCompatImageView)
    abstract fun onCityLongClick(city: TblCityLocationModel, ivTick: AppCompatImageView)
}
