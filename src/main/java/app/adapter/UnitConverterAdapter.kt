/*
 * Shows unit names and types with one shared icon and filters them by a search query. models is
 * what the list draws, and allModels is the full list that each search runs against. The Filter
 * builds a matching subset, and publishResults hands it to updateModels, which swaps models and
 * redraws.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import interfaces.OnUnitClickListener
import com.sm.allsmarttools.R
import ids.ViewIds
import com.sm.allsmarttools.datalayers.model.UnitSearchModel

class UnitConverterAdapter(
    lstModel: List<UnitSearchModel>,
    private val unitConverterClickListener: OnUnitClickListener,
    private val iconResId: Int
) :
    RecyclerView.Adapter<UnitConverterAdapter.UnitSearchViewHolder>() {

    /**
     * Both start as the same list. After a search, models holds the subset while allModels keeps
     * every entry.
     */
    private var models: List<UnitSearchModel> = lstModel
    private var allModels: List<UnitSearchModel> = lstModel

    /**
     * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults runs
     * on the main thread, so only publishResults changes what the adapter shows.
     */
    val filter: Filter = object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filteredItems: ArrayList<UnitSearchModel> = ArrayList()
                filteredItems.clear()
                allModels.forEach {
                    // Matching is a case-insensitive substring test, so the query "met" keeps
                    // units named "Meter" and "Kilometer". An empty query matches every name,
                    // which restores the full list.
                    if (it.unitName.contains(charSequence.toString(), true)
                    ) {
                        filteredItems.add(it)
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredItems
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Show the filtered items while keeping the full list for later searches
                updateModels(filterResults?.values as MutableList<UnitSearchModel>, allModels)
            }
        }

    class UnitSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitSearchViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_unit_converter, parent, false)
        return UnitSearchViewHolder(v)
    }

    override fun onBindViewHolder(holder: UnitSearchViewHolder, position: Int) {
        val unitSearchModel: UnitSearchModel = models[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textUnitName).text = unitSearchModel.unitName
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textUnitType).text = unitSearchModel.unitType
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon).setImageResource(iconResId)
        holder.itemView.setOnClickListener {
            // position is the index in the currently filtered list, not in allModels, so the model
            // is what identifies the unit.
            unitConverterClickListener.onItemClick(unitSearchModel, position)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    fun updateModels(lstUnitData: List<UnitSearchModel>, lstAllData: List<UnitSearchModel>) {
        // lstUnitData must be an ArrayList or this cast throws ClassCastException. The filter's
        // results always are one.
        this.models = lstUnitData as ArrayList<UnitSearchModel>
        this.allModels = lstAllData
        notifyDataSetChanged()
    }
}
