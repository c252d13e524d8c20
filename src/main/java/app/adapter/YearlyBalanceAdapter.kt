package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ids.ViewIds
import com.sm.allsmarttools.R

/**
 * Shows one balance string per year, taking the year number from the list position. It hides the
 * divider under the final row. The list is set once in the constructor.
 */
class YearlyBalanceAdapter
    (
    private var lstYearlyBalance: ArrayList<String>
) : RecyclerView.Adapter<YearlyBalanceAdapter.YearlyBalanceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearlyBalanceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_yearly_balance, parent, false)
        return YearlyBalanceViewHolder(view)
    }

    // The year label starts at 1, so index 0 shows "1" and index 4 shows "5". The year comes from
    // the position, not from the data string.
    override fun onBindViewHolder(holder: YearlyBalanceViewHolder, position: Int) {
        val data = lstYearlyBalance[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvBalance).text = data
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvYear).text = (position + 1).toString()
        // For example, with five balances only position 4 has its divider set to GONE. Every other
        // row sets it back to VISIBLE, which is needed because holders are recycled.
        if (position == lstYearlyBalance.size - 1)
            holder.itemView.findViewById<View>(ViewIds.viewBalanceDivider).visibility = View.GONE
        else
            holder.itemView.findViewById<View>(ViewIds.viewBalanceDivider).visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return lstYearlyBalance.size
    }

    class YearlyBalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
