/*
 * Lists logic gates with a title, description and icon, and leaves the tap action to a subclass
 * through onGateClick. Taps on the inner layout and on the card both call onGateClick with the
 * same model, so either surface triggers the gate.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sm.allsmarttools.R
import ids.ViewIds
import com.sm.allsmarttools.datalayers.model.LogicGatesModel

/**
 * Abstract so that each screen using it supplies its own onGateClick, and the list is set once at
 * construction.
 */
abstract class LogicGatesAdapter(private var lstModel: List<LogicGatesModel>) :
    RecyclerView.Adapter<LogicGatesAdapter.LogicGateViewHolder>() {
    class LogicGateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogicGateViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_logic_gate, parent, false)
        return LogicGateViewHolder(v)
    }

    override fun onBindViewHolder(holder: LogicGateViewHolder, position: Int) {
        val logicGate = lstModel[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textTitle).text = logicGate.title
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.textDescription).text =
            logicGate.description
        // icon goes to setImageResource, so it must be a drawable resource id.
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageLogicIcon)
            .setImageResource(logicGate.icon)
        holder.itemView.findViewById<ConstraintLayout>(ViewIds.layoutLogicGate).setOnClickListener {
            onGateClick(logicGate)
        }

        holder.itemView.findViewById<CardView>(ViewIds.cardMain).setOnClickListener {
            onGateClick(logicGate)
        }
    }

    override fun getItemCount(): Int = lstModel.size

    /**
     * Called on the main thread from a view click, with the model bound to that row.
     */
    abstract fun onGateClick(model: LogicGatesModel)
}
