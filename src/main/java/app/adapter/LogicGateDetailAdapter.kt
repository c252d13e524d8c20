/*
 * Shows a logic gate's truth table, one row per LogicGatesDetailModel, with its inputs and output
 * as text.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.LogicGatesDetailModel

/**
 * lstModel is fixed after construction and has no setter, so showing a different table needs a new
 * adapter.
 */
class LogicGateDetailAdapter(private var lstModel: List<LogicGatesDetailModel>) :
    RecyclerView.Adapter<LogicGateDetailAdapter.LogicGateDetailViewHolder>() {

    class LogicGateDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogicGateDetailViewHolder {
        return LogicGateDetailViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_logic_gate_detail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LogicGateDetailViewHolder, position: Int) {
        val model = lstModel[position]

        // A second input of 10 means the gate takes a single input
        if (model.input2 == 10) {
            // Visibility is set in both branches because a recycled row may have shown the other
            // kind of gate.
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInput2).visibility = View.GONE
        }else{
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInput2).visibility = View.VISIBLE
        }

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInput1).text = model.input1.toString()
        // The text is written even when the view is hidden, so a single-input row holds the number
        // 10 out of sight.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvInput2).text = model.input2.toString()
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvOutput).text = model.output.toString()
    }

    override fun getItemCount(): Int = lstModel.size

}
