/*
 * Shows a shoe-size conversion table, one row per model with US, Euro, UK, inch and centimetre
 * values. The values are set as text straight from the model, with no formatting or lookup. The
 * list is fixed when the adapter is created.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.ShoeSizeModel

class ShoeSizeAdapter
    (
    private val context: Context,
    private var lstModel: List<ShoeSizeModel>
) : RecyclerView.Adapter<ShoeSizeAdapter.ShoeSizeViewHolder>() {

    // The row layout used here is item_number_binary. Each of the five ids read in
    // onBindViewHolder must exist in that layout, or findViewById returns null and setting its
    // text throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoeSizeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_number_binary, parent, false)
        return ShoeSizeViewHolder(view)
    }

    // The five columns are filled in the same order as the layout ids. Each one takes the matching
    // field of the model as it is stored.
    override fun onBindViewHolder(holder: ShoeSizeViewHolder, position: Int) {
        val data = lstModel[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUsSize).text = data.usSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvEuroSize).text = data.euroSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvUkSize).text = data.ukSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInchesSize).text = data.inchesSize
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvCmSize).text = data.cmSize
    }

    override fun getItemCount(): Int {
        return lstModel.size
    }

    class ShoeSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
