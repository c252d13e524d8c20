/*
 * Shows cities in a RecyclerView with the first letter, the name, the time-zone ID and a live
 * TextClock set to that zone, and narrows the list through an Android Filter. The filter always
 * searches allList, the full set. Its result replaces cityList, the shown set, through
 * updateLists, which redraws every row. Subclasses supply onCitySelected, which is called when a
 * row is tapped.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextClock
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.database.tables.TblCityLocationModel
import logging.Logger
import ids.ViewIds
import java.util.ArrayList
import java.util.TimeZone

abstract class CityTimeZoneAdapter(lstModelTbl: ArrayList<TblCityLocationModel>) :
    RecyclerView.Adapter<CityTimeZoneAdapter.CityViewHolder>(), Filterable {
    /**
     * Rows shown now. It starts as the same ArrayList object as allList and is swapped for each
     * filter result.
     */
    private var cityList: ArrayList<TblCityLocationModel> = lstModelTbl
    private var allList: List<TblCityLocationModel> = lstModelTbl

    class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val city = cityList[position]
        /**
         * Takes the first character, so a city with an empty name throws here.
         */
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvFirstLetter).text = city.cityName[0].toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvName).text = city.cityName.toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvTimeZone).text = city.timeZone.toString()
        /**
         * TimeZone.getTimeZone returns GMT for an unknown ID, so the clock falls back to GMT time
         * instead of failing.
         */
        val tz = TimeZone.getTimeZone(city.timeZone)
        val clock = holder.itemView.findViewById<TextClock>(ViewIds.textClock)
        clock.timeZone = tz.id
        /**
         * The listener captures this row's model, so a tap reports the city bound here rather than
         * a position.
         */
        holder.itemView.setOnClickListener {
            onCitySelected(city)
        }
    }

    abstract fun onCitySelected(model: TblCityLocationModel)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_time_zone, parent, false
        )
        return CityViewHolder(v)
    }

    /**
     * lstCityData must be an ArrayList at runtime, or the cast throws ClassCastException. The
     * filter always passes one.
     */
    open fun updateLists(lstCityData: List<TblCityLocationModel>, lstAllData: List<TblCityLocationModel>) {
        this.cityList = lstCityData as ArrayList<TblCityLocationModel>
        this.allList = lstAllData
        notifyDataSetChanged()
    }


    override fun getFilter(): Filter {
        return cityFilter
    }

    private val cityFilter: Filter = object : Filter() {
        // Runs off the main thread and scans allList, so a longer query does not depend on an
        // earlier, narrower result. Matching is by prefix and ignores case: with "asi", a city
        // "Tokyo" in zone "Asia/Tokyo" is kept because of its zone, and an empty query keeps every
        // item.
        override fun performFiltering(constraint: CharSequence?): FilterResults? {
            val lstModel: ArrayList<TblCityLocationModel> = ArrayList<TblCityLocationModel>()
            Logger.log("asd", constraint.toString())
            lstModel.clear()
            for (item in allList) {
                // Both fields are always evaluated; a match on either keeps the item
                if (item.cityName!!.startsWith(constraint.toString(), true) or item.timeZone!!.startsWith(constraint.toString(), true)) lstModel.add(item)
            }
            val result = FilterResults()
            result.values = lstModel
            return result
        }

        // Runs on the main thread; the new ArrayList becomes cityList while allList stays the
        // same.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            updateLists(results?.values as MutableList<TblCityLocationModel>, allList)
        }
    }

    override fun getItemCount(): Int {
        return cityList.size
    }
}
