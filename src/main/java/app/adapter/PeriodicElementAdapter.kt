/*
 * Draws periodic table cells from two parallel lists, element names and color resource ids, where
 * position n in each list describes the same cell. The color list must be at least as long as the
 * name list, since getItemCount counts the names alone.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.activities.scienceandtechnologies.PeriodicTableActivity

class PeriodicElementAdapter(
    private val context: PeriodicTableActivity,
    lstModel: ArrayList<String>,
    lstPeriodicElementColor: ArrayList<Int>
) :
    RecyclerView.Adapter<PeriodicElementAdapter.PeriodicElementViewHolder>() {

    private var lstElementName = lstModel
    private var lstElementColor = lstPeriodicElementColor

    class PeriodicElementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodicElementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_periodic_element, parent, false)

        return PeriodicElementViewHolder(view)
    }

    override fun onBindViewHolder(holder: PeriodicElementViewHolder, position: Int) {
        // The safe call skips the name if the layout lacks that view, while the card lookups below
        // have no such guard.
        holder.itemView.findViewById<TextView>(ViewIds.tvElementName)?.text = lstElementName[position]

        // The outer and inner cards get the same color, resolved from the resource id through the
        // activity context.
        holder.itemView.findViewById<CardView>(ViewIds.cardElement)
            .setCardBackgroundColor(
                ContextCompat.getColor(context, lstElementColor[position])
            )

        holder.itemView.findViewById<CardView>(ViewIds.cardElementInner)
            .setCardBackgroundColor(
                ContextCompat.getColor(context, lstElementColor[position])
            )
    }

    override fun getItemCount(): Int {
        return lstElementName.size
    }

    /**
     * Both lists are swapped together before one full redraw, so the pair stays in step.
     */
    fun setElements(lstModel: ArrayList<String>, lstPeriodicElementColor: ArrayList<Int>) {
        lstElementName = lstModel
        lstElementColor = lstPeriodicElementColor

        notifyDataSetChanged()
    }

}
