/*
 * Shows pairs of values, a hashData text and a romanData text, as one row per model. The rows have
 * no click handling. The list is only read, in bind and count.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R
import com.sm.allsmarttools.datalayers.model.RomanNumberModel

class RomanNumberAdapter(
    private var lstModel: List<RomanNumberModel>
) : RecyclerView.Adapter<RomanNumberAdapter.RomanNumberViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RomanNumberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_roman_data, parent, false)
        return RomanNumberViewHolder(view)
    }

    /**
     * This only sets text, so recycled rows need no other reset. A null field shows as empty text.
     */
    override fun onBindViewHolder(holder: RomanNumberViewHolder, position: Int) {
        val data = lstModel[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvHashData).text = data.hashData
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvRomanData).text = data.romanData
    }

    /**
     * The count follows the list given to the constructor, which nothing in this adapter replaces.
     */
    override fun getItemCount(): Int = lstModel.size

    class RomanNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
