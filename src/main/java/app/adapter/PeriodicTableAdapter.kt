/*
 * Draws periodic-table cells from a list of element models, filling the number, symbol, name and
 * weight texts and tinting two cards with the element colour. A model whose number is an empty
 * string acts as a blank cell: its content layout is made invisible but still takes up its space.
 * This keeps the other elements in their grid positions. updateList swaps the whole list and
 * rebinds every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.PeriodicTableModel

class PeriodicTableAdapter
    (
    private val context: Context,
    private var lstPeriodicTable: ArrayList<PeriodicTableModel>
) : RecyclerView.Adapter<PeriodicTableAdapter.PeriodicTableViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodicTableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_periodic_table, parent, false)
        return PeriodicTableViewHolder(view)
    }

    // All fields are rewritten on every bind, so a recycled holder never keeps an earlier
    // element's texts or colour.
    override fun onBindViewHolder(holder: PeriodicTableViewHolder, position: Int) {
        val data = lstPeriodicTable[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvNumber).text = data.number
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvSymbol).text = data.symbol
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvName).text = data.name
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvWeight).text = data.weight
        // The same colour is applied to both the foreground card and the background card.
        holder.itemView.findViewById<CardView>(ViewIds.cvElement).setCardBackgroundColor(data.color)
        holder.itemView.findViewById<CardView>(ViewIds.cvElementBackground).setCardBackgroundColor(data.color)
        // For example, a padding entry with number "" gets clElement set to INVISIBLE. Its grid
        // slot stays empty but keeps its size, and the neighbouring elements do not shift.
        if(data.number == "")
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.clElement).visibility = View.INVISIBLE
        else
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.clElement).visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return lstPeriodicTable.size
    }

    // This replaces the list reference instead of copying it. notifyDataSetChanged rebinds every
    // visible row, so the blank-cell visibility is worked out again for each one.
    fun updateList(lstPeriodicTable: ArrayList<PeriodicTableModel>){
        this.lstPeriodicTable = lstPeriodicTable
        notifyDataSetChanged()
    }

    class PeriodicTableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
