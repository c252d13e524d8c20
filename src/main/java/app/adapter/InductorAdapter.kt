/*
 * Shows a list of InductorModel bands as cards and reports taps to an InductorClickListener. Each
 * bind picks one of two looks: an enabled look, with the name hidden and both cards tinted with
 * the model's color, or a default look, with the name shown and a shared card color. It then hides
 * the whole row when bandValue is 0. setModels swaps the list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import interfaces.InductorClickListener
import com.sm.allsmarttools.R
import ids.ViewIds
import com.sm.allsmarttools.datalayers.model.InductorModel

/**
 * context is used only to turn color resource ids into color ints for the two cards.
 */
class InductorAdapter(
    private val context: Context,
    private var lstModel: List<InductorModel>,
    private val inductorItemClick: InductorClickListener,
) :
    RecyclerView.Adapter<InductorAdapter.InductorViewHolder>() {
    class InductorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InductorViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inductor_band, parent, false)
        return InductorViewHolder(v)
    }

    override fun onBindViewHolder(holder: InductorViewHolder, position: Int) {
        val inductorModel: InductorModel = lstModel[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textName).text = inductorModel.name
        // Both branches set the text visibility and both card colors because holders are recycled,
        // so a branch that skipped one would leave the previous item's state on screen.
        if (inductorModel.itemEnable) {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.textName).visibility = View.GONE
            // backgroundColor goes through ContextCompat.getColor, so it must be a color resource
            // id, not a color int.
            holder.itemView.findViewById<CardView>(ViewIds.cardMain).setCardBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    inductorModel.backgroundColor
                )
            )
            holder.itemView.findViewById<CardView>(ViewIds.cardSecondary).setCardBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    inductorModel.backgroundColor
                )
            )
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.textName).visibility = View.VISIBLE
            holder.itemView.findViewById<CardView>(ViewIds.cardMain).setCardBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.category_card_bg_color
                )
            )
            holder.itemView.findViewById<CardView>(ViewIds.cardSecondary).setCardBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.category_card_bg_color
                )
            )
        }
        // Bands without a value are hidden
        if (inductorModel.bandValue == 0) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
        }
        // The listener captures the model and position at bind time, so the callback gets the
        // index in lstModel as of the last bind.
        holder.itemView.setOnClickListener {
            inductorItemClick.onBandClick(inductorModel, position)
        }
    }

    override fun getItemCount(): Int {
        return lstModel.size
    }

    /**
     * Replaces the whole list without diffing, and notifyDataSetChanged makes every visible row
     * rebind.
     */
    fun setModels(lstModel: List<InductorModel>) {
        this.lstModel = lstModel
        notifyDataSetChanged()
    }
}
