/*
 * Shows units by name and type, one row per UnitSearchModel, with no click handling and no filter
 * of its own. Callers change the list through setUnits, which replaces the reference and redraws
 * every row.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.UnitSearchModel
import ids.ViewIds

class UnitSearchAdapter(lstModel: List<UnitSearchModel>) :
    RecyclerView.Adapter<UnitSearchAdapter.UnitViewHolder>() {
    private var unitList: List<UnitSearchModel> = lstModel

    class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The new list is used as it is, not copied. notifyDataSetChanged rebinds all rows because no
     * per-item diff is computed.
     */
    fun setUnits(lstUnit: List<UnitSearchModel>) {
        unitList = lstUnit
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        val unit = unitList[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUnitName).text = unit.unitName
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUnitType).text =unit.unitType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_unit_selecetd_convertor, parent, false
        )
        return UnitViewHolder(v)
    }

    override fun getItemCount(): Int {
        return unitList.size
    }
}
